package com.obvoza.pospay.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.terminal.CancelStatus;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * A cancel approved by the terminal cancels every registered cancellable, also when one of them deregisters itself
 * while it is being cancelled, as a woken waiter does.
 */
public class DefaultCancelControllerTest {

	@Test
	public void aCancellableThatDeregistersWhileCancelledLeavesTheOthersCancelled() {
		final DefaultCancelController controller = new DefaultCancelController();
		controller.terminalCancelHandler = mock(TerminalCancelHandler.class);
		when(controller.terminalCancelHandler.isCancelAppovedByTerminal())
				.thenReturn(CancelStatus.CANCEL_STATUS_APPROVED.getValue());
		controller.register(new Cancellable() {
			@Override
			public void cancel() {
				controller.deregister(this);
			}
		});
		final AtomicBoolean cancelled = new AtomicBoolean();
		controller.register(new Cancellable() {
			@Override
			public void cancel() {
				cancelled.set(true);
			}
		});

		assertEquals(CancelStatus.CANCEL_STATUS_APPROVED.getValue(), controller.cancel());
		assertTrue(cancelled.get());
	}
}
