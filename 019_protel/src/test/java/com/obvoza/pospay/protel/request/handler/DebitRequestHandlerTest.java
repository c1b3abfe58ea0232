/*
 * Tests the debit handler, which carries out purchases through the PosPay interface. A request
 * without an encrypted card leads to the two-argument purchase with amount and sequence. A request
 * that carries an encrypted card from an earlier payment leads to the four-argument purchase. In
 * either case the request is stored in the shared mapping under its sequence. A PosPayException
 * from the interface is given, together with the request, to the response handler.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.DebitRequest;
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
public class DebitRequestHandlerTest {
	
	private DebitRequestHandler classToTest;
	@Mock private PosPayInterface posPayInterface;
	@Mock private ResponseHandler responseHandler;
	private ConcurrentHashMap<String, Request> requestMapping;
	private DebitRequest request;

	@Before
	public void setup() {
		MockitoAnnotations.initMocks(this);
		requestMapping = new ConcurrentHashMap<>();
		classToTest = new DebitRequestHandler(posPayInterface, responseHandler, requestMapping);	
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
		request = new DebitRequest();
		request.setAmount("132.12");
		request.setSequence(123456L);
		// The chain sequence is set here, yet the plain purchase checked below receives only the
		// amount and the sequence.
		request.setChainSequence(543L);
	}
	
	private void verify_handleRequest() throws Exception {
		// Exact values are checked: amount "132.12" and sequence 123456L, and no chain sequence.
		verify(posPayInterface).purchase("132.12", 123456L);
		// The mapping key is the sequence written as a string, "123456".
		assertThat(requestMapping.containsKey("123456"), is(true));
	}
	
	@Test
	public void test_handleRequest_exception() throws Exception {
		setup_handleRequest_exception();
		classToTest.handleRequest(request);
		verify_handleRequest_exception();
	}
	
	private void setup_handleRequest_exception() throws Exception {
		createDefaultRequest();
		// Only the two-argument purchase throws, so this reaches the error path only if a request
		// without a card goes through that overload.
		doThrow(new PosPayException("Error")).when(posPayInterface).purchase(isA(String.class), isA(Long.class));
	}
	
	private void verify_handleRequest_exception() throws Exception {
		verify(responseHandler).handleResponseError(isA(PosPayException.class), isA(DebitRequest.class));
	}	
	
	@Test
	public void test_handleRequest_previousCard() throws Exception {
		setup_handleRequest_previousCard();
		classToTest.handleRequest(request);
		verify_handleRequest_previousCard();
	}
	
	private void setup_handleRequest_previousCard() throws Exception {
		createDefaultRequest();
		// An encrypted card makes the handler choose the four-argument purchase instead.
		request.setCardEncrypted("SomeString");
	}
	
	private void verify_handleRequest_previousCard() throws Exception {
		// Type-only matchers confirm that the four-argument overload was chosen, without checking
		// the values passed to it.
		verify(posPayInterface).purchase(isA(String.class), isA(Long.class), isA(Long.class), isA(String.class));
	}
	
}
