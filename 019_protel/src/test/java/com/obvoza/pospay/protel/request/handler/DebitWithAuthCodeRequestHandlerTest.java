/*
 * Tests the handler for debits that carry an authorisation code. On success it calls
 * purchaseWithAuthCode with the amount, sequence and auth code, and stores the request in the
 * shared mapping under its sequence. When that call throws a PosPayException, the handler gives
 * the exception and the request to the response handler instead of rethrowing.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.DebitWithAuthCodeRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.verify;

/**
 * This class has no Mockito runner, so the mocks below exist only because initMocks runs in setup.
 */
public class DebitWithAuthCodeRequestHandlerTest {
	
	private DebitWithAuthCodeRequestHandler classToTest;
	@Mock private PosPayInterface posPayInterface;
	@Mock private ResponseHandler responseHandler;
	private ConcurrentHashMap<String, Request> requestMapping;
	private DebitWithAuthCodeRequest request;

	@Before
	public void setup() {
		// Without this call both mock fields stay null and the handler would be built with null
		// collaborators.
		MockitoAnnotations.initMocks(this);
		requestMapping = new ConcurrentHashMap<>();
		classToTest = new DebitWithAuthCodeRequestHandler(posPayInterface, responseHandler, requestMapping);	
	}
	
	@Test
	public void test_handleRequest() throws Exception {
		setup_handleRequest();
		classToTest.handleRequest(request);
		verify_handleRequest();
	}
	
	private void setup_handleRequest() throws Exception {
		createDefaultRequest();
	}
	
	private void createDefaultRequest() {
		request = new DebitWithAuthCodeRequest();
		request.setAmount("123.12");
		request.setAuthCode("AuthCode");
		request.setSequence(123456L);
		// The chain sequence is set but is not among the arguments verified for
		// purchaseWithAuthCode.
		request.setChainSequence(654321L);
	}
	
	private void verify_handleRequest() throws Exception {
		// Argument order is amount, sequence, auth code; the chain sequence 654321L is not passed.
		verify(posPayInterface).purchaseWithAuthCode("123.12", 123456L, "AuthCode");
		// The key is the sequence 123456L as the string "123456".
		assertThat(requestMapping.containsKey("123456"), is(true));
	}
	
	@Test
	public void test_handleRequest_error() throws Exception {
		setup_handleRequest_error();
		classToTest.handleRequest(request);
		verify_handleRequest_error();
	}
	
	private void setup_handleRequest_error() throws Exception {
		createDefaultRequest();
		// Throws for any non-null amount, sequence and code, so the purchase always fails in this
		// test.
		doThrow(new PosPayException("Error")).when(posPayInterface).purchaseWithAuthCode(isA(String.class), isA(Long.class), isA(String.class));
	}
	
	private void verify_handleRequest_error() throws Exception {
		verify(responseHandler).handleResponseError(isA(PosPayException.class), isA(DebitWithAuthCodeRequest.class));
	}
}
