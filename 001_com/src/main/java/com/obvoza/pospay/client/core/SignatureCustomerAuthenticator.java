package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.domain.util.SecurityInfo;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of authenticator that does not verify anything, but only
 * presents a dialog to the operator and waits for a verification.
 * 
 */
@Component
public class SignatureCustomerAuthenticator implements CustomerAuthenticator, Cancellable {

	/**
	 * Guards both the wait and the verify/cancel hand-off, so a notify can only arrive while the
	 * waiter is already inside wait().
	 */
	private Object lock = new Object();
	private boolean verified;
	private boolean cancelled;

	@Autowired
	private EventDispatcher eventDispatcher;
	
	@Autowired
	private CancelController cancelController;
	
	/**
	 * Injection 
	 * @param eventDispatcher
	 */
	public void setEventDispatcher(EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}
	
	/**
	 * Injection 
	 * @param cancelControler
	 */
	public void setCancelController(CancelController cancelControler) {
		this.cancelController = cancelControler;
	}

	public void signatureAuthenticate() throws TransactionRejectedException {
		// wait for verification event
		cancelController.register(this);
		
		try {
			synchronized (lock) {
				// Fired while holding the lock, so a listener that answers at once blocks on
				// verify() until this thread is waiting and cannot lose the notify.
				eventDispatcher.fireEvent(Events.WAIT_SIGNATURE_ACCEPTED);
				// No loop around wait(): a spurious wakeup falls through with verified false and
				// is treated as a rejection. A cancel that came before the wait skips it.
				if (!cancelled) {
					lock.wait();
				}
				
				// Cancel is checked before verified, so a cancel wins even if verify(true) arrived
				// first.
				if (cancelController.isCancelled()) {
					throw new CancelledRequestException();
				}
				
				if (!verified) {
					throw new TransactionRejectedException("Signature not approved");
				}
			}
		} catch (InterruptedException e) {
			throw new TransactionRejectedException(3021, e);
		} finally {
			cancelController.deregister(this); // Always deregister!
			// Cleared on every exit so an approval cannot carry over to the next signature
			// request.
			verified = false;
			cancelled = false;
		}
	}

	public boolean authenticateClientBlocked() throws TransactionException {
		return false;
	}

	public void signatureAuthenticateWithReminder() throws TransactionRejectedException {
		// wait for verification event
		cancelController.register(this);
		
		try {
			synchronized (lock) {
				// Same hand-off as signatureAuthenticate, but with the reminder event.
				eventDispatcher.fireEvent(Events.WAIT_SIGNATURE_ACCEPTED_WITH_REMINDER);
				if (!cancelled) {
					lock.wait();
				}
				
				if (cancelController.isCancelled()) {
					throw new CancelledRequestException();
				}
				
				if (!verified) {
					throw new TransactionRejectedException("Signature not approved");
				}
			}
		} catch (InterruptedException e) {
			throw new TransactionRejectedException(3021, e);
		} finally {
			cancelController.deregister(this); // Always deregister!
			verified = false;
			cancelled = false;
		}
	}

	public boolean authenticateCardInsertedCorrectly()
			throws TransactionException {
		return false;
	}

	public boolean authenticateOfflineWarnReceived()
			throws TransactionException {
		return false;
	}

	public SecurityInfo authenticate(Track track, FinancialRequest request)
			throws TransactionRejectedException {
		// Not supported
		return null;
	}

	/**
	 * Called after user has accepted signature.
	 */
	public void verify(boolean verified) {
		synchronized (lock) {
			this.verified = verified;
			// notifyAll wakes whichever signature method is blocked; the flag is set first so the
			// woken thread reads it.
			lock.notifyAll();
		}
	}

	public void cancel() {
		synchronized (lock) {
			// Leaves verified untouched; the waiter then sees isCancelled() and throws
			// CancelledRequestException. A waiter not yet waiting sees cancelled.
			cancelled = true;
			lock.notifyAll();
		}
	}

	public void reset() {
		// Not implemented
	}
}
