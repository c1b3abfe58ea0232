/*
 * Coordinates cancelling the current transaction across the registered Cancellables and the
 * terminal. cancel() acts only while cancelling is allowed and the terminal handler is neither
 * cancelled nor waiting for a reply. It asks the terminal first, then cancels each registered
 * Cancellable and raises the flag that services poll with isCancelled. Services close the window
 * with setAllowed(false) when completion starts; reset() reopens it for the next transaction.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.terminal.CancelStatus;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Base implementation of the {@link CancelController} that is used internaly by services to support cancelation of a process/transaction
 */
@Component("cancelController")
public class DefaultCancelController implements CancelController {
	private static final Logger LOG = LoggerFactory.getLogger(DefaultCancelController.class);
	private ArrayList<Cancellable> cancellables = new ArrayList<Cancellable>();
	private boolean allowed = true;
	private AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Collects deregistrations made while cancel() walks the list; they are applied once the walk
	 * ends.
	 */
	private ConcurrentLinkedQueue<Cancellable> deregisterQueue = new ConcurrentLinkedQueue<Cancellable>();

	private AtomicBoolean isCancelling = new AtomicBoolean();
	private int cancelApprovedStatus;

	@Autowired
	TerminalCancelHandler terminalCancelHandler;

	@Override
	public synchronized void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled.set(cancelled);
	}

	public synchronized boolean isAllowed() {
		return allowed;
	}

	@Override
	public synchronized boolean isCancelled() {
		return cancelled.get();
	}

	@Override
	public synchronized int cancel() {
		if (!isAllowed()) {
			LOG.debug("Not allowed to cancel");
			return CancelStatus.CANCEL_STATUS_DECLINED.getValue();
		}

		// If a cancel was already sent or a terminal reply is pending, it returns
		// CANCEL_ALREADY_INITIALIZED instead of sending a second request.
		if (!terminalCancelHandler.isCancelled() && !terminalCancelHandler.isWaitingForResponse()) {

			terminalCancelHandler.sendCancelRequestToTerminal(cancellables);

			cancelApprovedStatus = terminalCancelHandler.isCancelAppovedByTerminal();
			// Only an approved status, or no status at all, goes on. Any other status is returned
			// unchanged and nothing is cancelled here.
			if (!cancelApprovedByTerminal(cancelApprovedStatus)) {
				return cancelApprovedStatus;
			}

			LOG.debug("Cancelling...");

			// Set before the loop, so deregistrations during the cancel calls go to the queue
			// rather than changing the list being walked.
			isCancelling.set(true);
			for (Cancellable cancellable : cancellables) {

				// the terminal cancel service is not cancelled here
				if (!cancellable.getClass().getSimpleName().equalsIgnoreCase("TeliumCancelService")) {
					LOG.debug("Cancelling " + cancellable + "...");
					cancellable.cancel();
				}
			}
			setCancelled(true);

			LOG.debug("Done");
			isCancelling.set(false);

			while (!deregisterQueue.isEmpty()) {
				cancellables.remove(deregisterQueue.poll());
			}
		}
		else {
			LOG.warn("Cancel is already initiated..");
			return CancelStatus.CANCEL_ALREADY_INITIALIZED.getValue();
		}

		return CancelStatus.CANCEL_STATUS_APPROVED.getValue();
	}

	private boolean cancelApprovedByTerminal(int cancelApprovedStatus) {
		if (cancelApprovedStatus == CancelStatus.CANCEL_STATUS_APPROVED.getValue()) {
			LOG.debug("Cancel approved by terminal..");
			return true;
		}
		else if (cancelApprovedStatus == CancelStatus.CANCEL_STATUS_NOT_SET.getValue()) {
			LOG.debug("No cancel response received from terminal, cancelling to get in synch..");
			return true;
		}
		else {
			LOG.debug("Cancel not approved by terminal..");
			return false;
		}
	}

	@Override
	public synchronized void reset() {
		LOG.debug("Resetting DefaultCancelController");
		// Registrations are kept; only the two flags and the terminal handler are reset.
		setAllowed(true);
		setCancelled(false);
		terminalCancelHandler.reset();
	}

	@Override
	public synchronized void register(Cancellable cancellable) {
		// A Cancellable already in the list, by equals, is not added twice.
		if (cancellables.contains(cancellable))
			return;
		cancellables.add(cancellable);
	}

	/**
	 * Not synchronized. While a cancel is in progress, the removal is queued instead of changing
	 * the list being walked.
	 */
	@Override
	public void deregister(Cancellable cancellable) {
		if (!isCancelling.get()) {
			cancellables.remove(cancellable);
		}
		else {
			deregisterQueue.add(cancellable);
		}
	}
}
