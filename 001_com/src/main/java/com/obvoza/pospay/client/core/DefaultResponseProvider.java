/*
 * Hands one response at a time from a providing thread to a consuming thread. provideResponse
 * queues on a fair one-permit semaphore, registers with the cancel controller, stores the value,
 * fires an event and then waits on responseLock. It wakes when getResponse reads the value or
 * cancel sets the flag. endSession clears the value and the flag, deregisters and releases the
 * permit to the next caller in line. hasResponse, getResponse and cancel all work under
 * responseLock.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.events.EventDispatcher;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("responseProvider")
public class DefaultResponseProvider implements ResponseProvider, Cancellable {
	private static final Logger LOG = LoggerFactory.getLogger(DefaultResponseProvider.class);

	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private CancelController cancelController;
	
	private Object response;
	private final Object responseLock = new Object();
	private boolean cancelled;
	/**
	 * One permit allows one session at a time, and fairness hands the permit to queued callers in
	 * arrival order.
	 */
	private final Semaphore fifoGuard = new Semaphore(1, true);

    public void setEventDispatcher(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public void setCancelController(CancelController cancelController) {
        this.cancelController = cancelController;
    }

    @Override
	public boolean hasResponse() {
		synchronized (responseLock) {
			return null != response;
		}
	}

	@Override
	public boolean provideResponse(Object response, int eventId) {
		// No event text and not cancellable, so dieIfCancelled cannot throw on this path; any
		// TransactionException is wrapped as unchecked.
		try {
			return provideResponse(response, eventId, null, false);
		} catch (TransactionException e) {
			throw new RuntimeException("unexpected exception", e);		// e should never happen
		}
	}

	public boolean provideResponse(Object response, int eventId, String eventText, boolean cancellable) throws TransactionException {
		boolean eventFired = false;
		// Taken before entering responseLock, so a caller queued here does not hold the monitor
		// that the current session's consumer and canceller need.
		beginSession();
		synchronized (responseLock) {
			this.response = response;
			try {
				// Catches a cancel that arrived after the permit was taken but before the lock was
				// entered, so no event is fired for a cancelled session.
				dieIfCancelled(cancellable);
				eventFired = fireEvent(eventId, eventText);
				// If the dispatcher reports that no event was fired, nothing waits for a pick-up
				// and the method returns false after ending the session.
				if (eventFired) {
					LOG.info("waiting for response to be picked up");
					// wait releases responseLock, which lets getResponse or cancel enter and
					// notify.
					responseLock.wait();
				}
				dieIfCancelled(cancellable);
			} catch (InterruptedException e) {	// required by responseLock.wait()
				throw new RuntimeException("interrupted", e);
			} finally {				
				// Runs even when cancellation throws, so the next queued caller always gets the
				// permit and starts with no stale response or cancelled flag.
				endSession();
			}
		}
		return eventFired;
	}
	
	private void beginSession() {
		try {
			LOG.debug("starting response-session, queue-length: " + fifoGuard.getQueueLength());
            fifoGuard.acquire();
            LOG.info("response-session started");
		} catch (InterruptedException e) {
			throw new RuntimeException("interrupted", e);			// only if interrupted while waiting in queue
		}
		cancelController.register(this);
	}

	private void endSession() {
		cancelController.deregister(this);
		cancelled = false;
		response = null;
		LOG.info("response-session completed");
		fifoGuard.release();
	}

	private void dieIfCancelled(boolean cancellable) throws CancelledRequestException {
		if (cancellable && cancelled) {
			LOG.info("cancelled while waiting for response");
			throw new CancelledRequestException();
		}
	}
	
	private boolean fireEvent(int eventId, String eventText) {
		if (eventText != null)
			return eventDispatcher.fireEvent(eventId, eventText);
		else
			return eventDispatcher.fireEvent(eventId);
	}

	@Override
	public Object getResponse() {
		synchronized (responseLock) {
			try {
				// Calling hasResponse here is allowed because the thread already holds
				// responseLock and Java monitors are reentrant.
				LOG.info("picking up response, hasResponse: " + hasResponse());
				return response;
			} finally {
				// Notifies after the value has been read, which wakes the provider blocked in
				// provideResponse.
				responseLock.notifyAll();
			}
		}
	}

	/* implements Cancellable. might be called from another thread */
	@Override
	public void cancel() {
		// With no session the flag is not set, because endSession would be the only thing to clear
		// it.
		if (!isInSession()) {
			LOG.info("nothing to cancel");
			return;
		}
		LOG.info("cancelling response");
		synchronized (responseLock) {
			cancelled = true;
			responseLock.notifyAll();
		}
	}
	
	private boolean isInSession() {
		// A successful tryAcquire means nobody held the permit; it is released at once and the
		// result is "not in session".
		if (fifoGuard.tryAcquire()) {
			fifoGuard.release();
			return false;
		}
		else
			return true;
	}
}
