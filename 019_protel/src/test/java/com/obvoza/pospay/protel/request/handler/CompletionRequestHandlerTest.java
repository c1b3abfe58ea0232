/*
 * Tests the completion handler. On success it calls complete on the PosPay interface with the
 * amount, sequence and chain sequence, and stores the request in the shared mapping under its
 * sequence. When complete throws a PosPayException, the handler gives the exception and the
 * request to the response handler and does not rethrow. The mapping is a real map so the test can
 * read what the handler stored.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.CompletionRequest;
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
public class CompletionRequestHandlerTest {
	
	private CompletionRequestHandler classToTest;
	@Mock private PosPayInterface posPayInterface;
	@Mock private ResponseHandler responseHandler;
	private ConcurrentHashMap<String, Request> requestMapping;
	private CompletionRequest request;

	@Before
	public void setup() {
		MockitoAnnotations.initMocks(this);
		requestMapping = new ConcurrentHashMap<>();
		classToTest = new CompletionRequestHandler(posPayInterface, responseHandler, requestMapping);	
	}
	
	@Test
	public void test_complete() throws Exception {
		setup_complete();
		classToTest.handleRequest(request);
		verify_complete();
	}
	
	private void setup_complete() throws Exception {
		createDefaultRequest();
	}
	
	private void createDefaultRequest() {
		request = new CompletionRequest();
		request.setAmount("123.12");
		request.setSequence(123456L);
		// The chain sequence is passed on as the third argument to complete, as the verification
		// below requires.
		request.setChainSequence(654321L);
	}
	
	private void verify_complete() throws Exception {
		// All three values must arrive unchanged and in this order: amount, sequence, chain
		// sequence.
		verify(posPayInterface).complete("123.12", 123456L, 654321L);
		// The key is the sequence 123456L written as the string "123456".
		assertThat(requestMapping.containsKey("123456"), is(true));
	}
	
	@Test
	public void test_complete_error() throws Exception {
		setup_complete_error();
		// If the handler let the exception escape, the test method would fail here, before any
		// verification ran.
		classToTest.handleRequest(request);
		verify_complete_error();
	}
	
	private void setup_complete_error() throws Exception {
		createDefaultRequest();
		// The stub throws for any non-null arguments, so every complete call in this test fails.
		doThrow(new PosPayException("Error")).when(posPayInterface).complete(isA(String.class), isA(Long.class), isA(Long.class));
	}
	
	private void verify_complete_error() throws Exception {
		verify(responseHandler).handleResponseError(isA(PosPayException.class), isA(CompletionRequest.class));
	}
	
}
