/*
 * Tests that a greeting request makes the handler read the version from the PosPay interface,
 * build a greeting response from it through the response builder, and pass that response to the
 * response handler. All three collaborators are mocks, so only the calls and the type of the
 * response are checked.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.response.GreetingResponse;
import com.obvoza.pospay.protel.response.ResponseBuilder;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;
import com.obvoza.pospay.client.commons.util.Version;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.runners.MockitoJUnitRunner;

import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

@RunWith(MockitoJUnitRunner.class)
public class GreetingRequestHandlerTest {
	
	private GreetingRequestHandler classToTest;
	private GreetingRequest request;
	@Mock private PosPayInterface pospayInterface;
	@Mock private ResponseHandler responseHandler;
	@Mock private ResponseBuilder responseBuilder;

	@Before
	public void setup() {
		MockitoAnnotations.initMocks(this);
		classToTest = new GreetingRequestHandler(pospayInterface, responseHandler, responseBuilder);	
	}
	
	@Test
	public void testHandleRequest() throws Exception {
		setupHandleRequest();
		classToTest.handleRequest(request);
		verifyHandleRequest();
	}
	
	private void setupHandleRequest() throws Exception {
		request = new GreetingRequest();
		new GreetingResponse("PosPay Client", "javaVersion", "pinpadDriverVersion");
		// Most version fields are null or 0, which works because the mocked builder never reads
		// them.
		Version version = new Version("javaVersion", null, null, "pinpadDriverVersion", null, 0L);
		when(pospayInterface.getVersion()).thenReturn(version);
		// The mocked builder returns a real GreetingResponse so that the handler has a response of
		// the expected type to pass on.
		when(responseBuilder.createGreetingResponse(isA(Version.class))).thenReturn(new GreetingResponse());
	}
	
	private void verifyHandleRequest() throws Exception {
		verify(pospayInterface).getVersion();
		// Matches by type only, so any GreetingResponse satisfies it, not only the one from the
		// builder.
		verify(responseHandler).handleResponse(isA(GreetingResponse.class));
	}

}
