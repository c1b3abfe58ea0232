/*
 * Links a cancel request sent to the terminal with the terminal's reply, which arrives on another
 * thread. sendCancelRequestToTerminal sets the waiting flag, cancels only the cancellables whose
 * simple class name matches the fixed name, and then blocks on cancelLock. It stays blocked until
 * setCancelStatus or reset clears the flag and notifies, or until about a minute has passed.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.terminal.CancelStatus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TerminalCancelHandler {
	private static final Logger LOG = LoggerFactory.getLogger(TerminalCancelHandler.class);

	private final AtomicBoolean waitingForResponse = new AtomicBoolean();
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * A plain int rather than an atomic field. It holds the last status passed to setCancelStatus
	 * until reset.
	 */
	private int cancelStatus = CancelStatus.CANCEL_STATUS_NOT_SET.getValue();
	private Object cancelLock = new Object();
	
	public boolean isWaitingForResponse() {
		return waitingForResponse.get();
	}
	
	public boolean isCancelled() {
		return cancelled.get();
	}
	
	public void sendCancelRequestToTerminal(ArrayList<Cancellable> cancellables) {
		// The flag is set before the cancels are sent, so a reply that arrives during cancel()
		// clears it and the loop below never blocks.
		waitingForResponse.set(true);
		for (Cancellable cancellable : cancellables) {
			if (cancellable.getClass().getSimpleName()
					.equalsIgnoreCase("TeliumCancelService")) {
				LOG.info("Cancelling " + cancellable + "...");
				cancellable.cancel();
			}
		}

		synchronized (cancelLock) {
			LOG.info("Waiting for terminal response..");
			long t0 = System.currentTimeMillis();
			while (waitingForResponse.get()) {
				try {
					// Waits in 5-second steps so the timeout is checked even if no notify comes.
					// Interrupts are logged and the loop keeps going. With no reply, the check
					// after more than 60 000 ms clears the flag and throws, which is about 60 to
					// 65 seconds in.
					cancelLock.wait(5000);
				} catch (InterruptedException e) {
					LOG.warn("Cancel lock interrupted..", e);
				}
				if (System.currentTimeMillis() - t0 > 60 * 1000) {
					waitingForResponse.set(false);
					throw new RuntimeException(
							"Timeout waiting for terminal cancel response");
				}
			}
		}
	}

	/**
	 * Only the approved status sets cancelled. Any other status still ends the wait. The flag is
	 * cleared before the notify because the woken loop checks it again.
	 */
	public void setCancelStatus(int cancelStatus) {
		this.cancelStatus = cancelStatus;
		if (cancelStatus == CancelStatus.CANCEL_STATUS_APPROVED
				.getValue()) {
			cancelled.set(true);
		}
		waitingForResponse.set(false);

		unlock();
	}

	public int isCancelAppovedByTerminal() {
		return cancelStatus;
	}

	/**
	 * Releases any waiting sender, which then leaves its loop normally without an exception.
	 */
	public void reset() {
		waitingForResponse.set(false);
		cancelled.set(false);
		cancelStatus = CancelStatus.CANCEL_STATUS_NOT_SET.getValue();
		
		unlock();
		
	}
	
	private void unlock() {
		synchronized (cancelLock) {
			cancelLock.notifyAll();
			LOG.debug("CancelLock.notifyAll()");
		}
	}
}
