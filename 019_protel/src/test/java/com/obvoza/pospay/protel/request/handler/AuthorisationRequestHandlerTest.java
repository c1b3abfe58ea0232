/*
 * Tests the authorisation handler. On success it calls the PosPay interface with the request's
 * amount, sequence and chain sequence and records the request in the shared mapping, keyed by its
 * sequence. When the interface throws a PosPayException, the handler passes the exception and the
 * request to the response handler and does not rethrow. The mapping is a real map so that the test
 * can inspect what the handler stored.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.runners.MockitoJUnitRunner;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.verify;

@RunWith(MockitoJUnitRunner.class)
public class AuthorisationRequestHandlerTest {
	
	private AuthorisationRequestHandler classToTest;
	@Mock private PosPayInterface posPayInterface;
	@Mock private ResponseHandler responseHandler;
	private ConcurrentHashMap<String, Request> requestMapping;
	private AuthorisationRequest request;

	@Before
	public void setup() {
		MockitoAnnotations.initMocks(this);
		requestMapping = new ConcurrentHashMap<>();
		classToTest = new AuthorisationRequestHandler(posPayInterface, responseHandler, requestMapping);	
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
		request = new AuthorisationRequest();
		request.setAmount("123.12");
		// The sequence 123456L is also the source of the mapping key "123456" that is checked
		// below.
		request.setSequence(123456L);
		request.setChainSequence(654321L);
	}
	
	private void verify_handleRequest() throws Exception {
		verify(posPayInterface).authorisation("123.12", 123456L, 654321L);
		// The key is the sequence written as a decimal string, so a lookup by the Long value would
		// not find it.
		assertThat(requestMapping.containsKey("123456"), is(true));
	}
	
	@Test
	public void test_handleRequest_error() throws Exception {
		setup_handleRequest_error();
		// The test method would fail if this call threw, so it also shows that the handler catches
		// the PosPayException.
		classToTest.handleRequest(request);
		verify_handleRequest_error();
	}
	
	private void setup_handleRequest_error() throws Exception {
		createDefaultRequest();
		// The isA matchers make the stub throw for any amount, sequence and chain sequence that
		// are not null.
		doThrow(new PosPayException("Error")).when(posPayInterface).authorisation(isA(String.class), isA(Long.class), isA(Long.class));
	}
	
	private void verify_handleRequest_error() throws Exception {
		verify(responseHandler).handleResponseError(isA(PosPayException.class), isA(AuthorisationRequest.class));
	}
	
}
