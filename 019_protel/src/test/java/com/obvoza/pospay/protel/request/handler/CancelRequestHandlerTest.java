/*
 * Tests that a cancel request makes the handler tell the PosPay interface to cancel and register
 * the cancellation in the bridge context.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.request.CancelRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.runners.MockitoJUnitRunner;

import static org.mockito.Mockito.verify;

@RunWith(MockitoJUnitRunner.class)
public class CancelRequestHandlerTest {
	
	private CancelRequestHandler classToTest;
	@Mock private PosPayInterface posPayInterface;
	@Mock private BridgeContext context;

	@Before
	public void setup() {
		MockitoAnnotations.initMocks(this);
		classToTest = new CancelRequestHandler(posPayInterface, context);	
	}
	
	@Test
	public void test_cancel() throws Exception {
		// A request with no fields set is enough, because the handler's calls verified below take
		// no values from it.
		classToTest.handleRequest(new CancelRequest());
		verify_cancel();
	}
	
	private void verify_cancel() throws Exception {
		verify(posPayInterface).cancel();
		// Both calls are checked, so dropping either the terminal cancel or the context
		// registration fails the test.
		verify(context).registerCancellation();
	}
}
