/*
 * Blocks a transaction thread until an operator supplies a voice authorization code from another
 * thread. getAuthorizationCode registers for cancellation, fires WAIT_AUTHORIZATION_CODE with the
 * referral phone number and waits on lock. setAuthorizationCode stores the trimmed code, validates
 * it and notifies the waiter. cancel only notifies. After waking, the waiter checks the cancel
 * controller and then the invalid flag.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("voiceAuthorizationHandler")
public class DefaultVoiceAuthorizationHandler implements VoiceAuthorizationHandler, Cancellable {
	private static final Logger LOG = LoggerFactory.getLogger(DefaultVoiceAuthorizationHandler.class);

	private boolean invalidAuthorizationCode;
	private boolean isWaiting = false;
	private Object lock = new Object();
	
	private String authorizationCode;
	
	/**
	 * Taken from the abortOnInvalidVoiceAuthorizationCode property; it decides whether an invalid
	 * code wakes the waiter.
	 */
	@Value("${abortOnInvalidVoiceAuthorizationCode}")
	private boolean abortOnInvalidVoiceAuthorizationCode;

	@Autowired
	private EventDispatcher eventDispatcher;

	@Autowired
	private CancelController cancelController;
	
	public DefaultVoiceAuthorizationHandler() {
	}

	public void setAbortOnInvalidVoiceAuthorizationCode(boolean b) {
		this.abortOnInvalidVoiceAuthorizationCode = b;
	}

	public void setEventDispatcher(EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

	public void setCancelController(CancelController cancelController) {
		this.cancelController = cancelController;
	}

	@Override
	public String getAuthorizationCode(String pan, String referralPhoneNumber) throws TransactionRejectedException {
		cancelController.register(this);
		try {
			authorizationCode = null;
			synchronized (lock) {
				// Check if already cancelled
				if (cancelController.isCancelled()) {
					// Checked under the lock before the event is fired, so a request that is
					// already cancelled never prompts for a code.
					throw new CancelledRequestException();
				}
				eventDispatcher.fireEvent(Events.WAIT_AUTHORIZATION_CODE, new Object[] { referralPhoneNumber });
				LOG.info("Waiting for voice authorization code...");
				waitForAuthorizationCode();
				if (cancelController.isCancelled()) {
					throw new CancelledRequestException();
				}
				// Set only when an invalid code arrived and the abort option woke the waiter;
				// rejection code 1523 carries the rejected code in its text.
				if (invalidAuthorizationCode) {
					throw new TransactionRejectedException(1523,
							"Invalid voice authorization code: " + authorizationCode);
				}
			}
			return authorizationCode;
		} finally {
			// Deregistration runs on every exit, including the cancel and rejection exceptions.
			cancelController.deregister(this);
		}
	}

	@Override
	public void setAuthorizationCode(String authorizationCode) throws IllegalArgumentException {
		// Stored before taking the lock; a null argument throws NullPointerException from trim
		// before any flag changes.
		this.authorizationCode = authorizationCode.trim();
		synchronized (lock) {
			LOG.info("Voice authorization code received");
			invalidAuthorizationCode = false;
			if (!isValid(authorizationCode)) {
				// For example "AB-12" fails the letter-or-digit check. Without the abort option
				// the waiter is not notified, so only the setter's caller sees the exception and
				// the waiter keeps waiting for another code.
				invalidAuthorizationCode = true;
				if (abortOnInvalidVoiceAuthorizationCode) {
					lock.notifyAll();
				}
				throw new IllegalArgumentException("Invalid voice authorization code: " + authorizationCode);
			}
			lock.notifyAll();
		}
	}

	@Override
	public boolean isWaiting() {
		synchronized (lock) {
			return isWaiting;
		}
	}

	@Override
	public void cancel() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	private void waitForAuthorizationCode() throws TransactionRejectedException {
		try {
			// The caller already holds lock, so isWaiting() observes this flag consistently; wait
			// releases the lock for setAuthorizationCode and cancel.
			isWaiting = true;
			lock.wait();
		} catch (InterruptedException e) {
			// Interruption while waiting becomes a rejection with code 3021.
			throw new TransactionRejectedException(3021, e);
		} finally {
			isWaiting = false;
		}
	}

	/**
	 * Valid means 1 to 6 letters or digits after trimming: " A1B2 " passes, while "1234567" (7
	 * characters) and "   " fail.
	 */
	private boolean isValid(String authorizationCode) {
		if (authorizationCode == null) {
			return false;
		}
		if ((authorizationCode.trim().length() == 0)) {
			return false;
		}
		if ((authorizationCode.trim().length() > 6)) {
			return false;
		}
		char[] chars = authorizationCode.trim().toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!Character.isLetterOrDigit(chars[i])) {
				return false;
			}
		}
		return true;
	}
}
