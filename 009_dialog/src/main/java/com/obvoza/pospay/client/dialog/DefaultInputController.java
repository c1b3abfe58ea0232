/*
 * Runs one blocking dialog session with the ECR at a time. getInput takes a fair single-permit
 * semaphore and sends the request as JSON through the response provider. When a reply is required,
 * it waits on inputLock until setInput parses the ECR's JSON reply, stores it and notifies.
 * cancel, deactivate and interrupt are called from other threads: they set volatile flags or
 * interrupt the session thread, and dieIfCancelled turns those flags into a
 * CancelledRequestException that getInput maps to a null result. activate must be called first,
 * since every check also fails while the controller is inactive.
 */
package com.obvoza.pospay.client.dialog;

import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.UnexpectedInputException;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Standard {@link InputController}
 */
@Component("inputController")
public class DefaultInputController implements InputController {

	static final Logger LOG = LoggerFactory.getLogger(DefaultInputController.class);

	@Autowired private ResponseProvider responseProvider;
    @Autowired private EventDispatcher eventDispatcher;
	@Autowired private XMLDialogUtils xmlDialogUtils;
	@Autowired private JSONDialogUtils jsonDialogUtils;
	@Autowired private CancelController cancelController;

	private Object inputLock = new Object();

	// input response
	private InputResponse inputResponse;

	// cancel stuff
	private final Object currentThreadLock = new Object();
	private Thread currentThread;
	
	// session handling
	private final Semaphore session = new Semaphore(1, true);
	/**
	 * True only from the moment getInput starts waiting for a reply until endSession; setInput and
	 * cancel read it from other threads.
	 */
	private volatile boolean waitingForInput;
	private volatile boolean cancelled;
    private volatile boolean activated;

	// input ids for CVC2 and expire date handling
	@Value("CVC2")
	private String cvc2;
	@Value("EXPIRE_DATE")
	private String expireDate;
	@Value("INVALID_EXPIRE_DATE")
	private String invalidExpireDate;

	public void setCvc2(String cvc2) {
		this.cvc2 = cvc2;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setInvalidExpireDate(String invalidExpireDate) {
		this.invalidExpireDate = invalidExpireDate;
	}

	@Override
	public void setInput(String inputResponse) throws IOException {

		// deal with threading/timing issues here when input is provided before request is ready
        resolveInputDeadLocks();

		// notify getInput that response has arrived
		synchronized (inputLock) {
            try {
                // Notifying in finally wakes a waiting getInput even when parsing throws; it then
                // returns the null set at session start, because the assignment never happened.
                this.inputResponse = jsonDialogUtils.toInputResponse(inputResponse);
            } finally {
                inputLock.notifyAll();
            }
		}
	}

	/**
	 * Gives a session up to about 100 ms (ten 10 ms sleeps) to reach its wait, since the ECR can
	 * answer before getInput has set waitingForInput. After that the input is rejected with
	 * UnexpectedInputException. An interrupt only ends the polling early.
	 */
	private void resolveInputDeadLocks() {
		// check if event has been fired, it may take a while until session is ready
		if (!waitingForInput) {
	        // wait for response, give up after a while
			try {
				for (int i = 0; i < 10 && !waitingForInput; i++) {
					Thread.sleep(10);
				}
			} catch (InterruptedException ie) {
			}
	        if (!waitingForInput) {
	            // input arrived while no request is waiting for it
	            LOG.warn("ECR provided unexpected input");
	            throw new UnexpectedInputException("not expecting input");
	        }
		}
	}

	@Override
	public void cancel() {
		if (!isInSession()) {
			LOG.info("Nothing to cancel");
			return;
		}
		LOG.info("Cancelling input");
		// Only a flag is set here, and the session sees it in dieIfCancelled after waking. If
		// waitingForInput is still false, no notify is sent, and the check getInput makes right
		// after setting that flag catches the cancel instead.
		cancelled = true;
		// to release a potential wait
		if (waitingForInput) {
			synchronized (inputLock) {
				inputLock.notifyAll();
			}
		}
	}

    @Override
    public void activate() {
        this.activated = true;
        // Clears a cancel left over from before activation so the next session is not aborted at
        // once.
        cancelled = false;
    }

    @Override
    public void deactivate() {
        this.activated = false;
        if (isInSession()) {
            cancel();
        }
    }

    private boolean isInSession() {
		// Probes the semaphore: a free permit means no session is open, so the permit is given
		// back immediately.
		if (session.tryAcquire()) {
			session.release();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void interrupt() {
		Thread thread;
		// The thread is read under the lock but interrupted outside it. An interrupted session
		// fails with a RuntimeException from wait or sleep, and endSession still runs in finally.
		synchronized (currentThreadLock) {
			thread = currentThread;
		}
		if (null != thread) {
			thread.interrupt();
		}
	}

	@Override
	public InputResponse getInput(InputRequest inputRequest) throws IOException {
		// Defaults: eventId 4002, a reply is required, and there is no display delay.
		return getInput(inputRequest, 4002);
	}

	@Override
	public InputResponse getInput(InputRequest inputRequest, int eventId) throws IOException {
		return getInput(inputRequest, eventId, true);
	}

	@Override
	public InputResponse getInput(InputRequest inputRequest, int eventId, boolean requiresInputResponse) throws IOException {
		return getInput(inputRequest, eventId, requiresInputResponse, 0);
	}

	@Override
	public InputResponse getInput(InputRequest inputRequest, int eventId, boolean requiresInputResponse, long delay) throws IOException {

		// Taken before inputLock is entered. A queued caller blocking on the semaphore while
		// holding inputLock would keep the running session's setInput and cancel out of the lock.
		beginSession(inputRequest);
		synchronized (inputLock) {
			// Clears the previous session's reply so it cannot be returned again.
			inputResponse = null;

			try {
				// fail fast if cancelled or deactivated
				dieIfCancelled(requiresInputResponse);

				// provide display request
				boolean eventFired = provideResponse(inputRequest, eventId);
				if (!eventFired) {
					LOG.info("Stopping input session, event not fired");
					return null;
				}
				if (requiresInputResponse) {
					LOG.info("Waiting for input response");
					waitingForInput = true;
					// if cancelled or deactivated is invoked just after provide response, we should not wait!
					dieIfCancelled(true);
					// wait releases inputLock so that setInput or cancel can enter; one wakeup
					// ends the wait.
					inputLock.wait();
				} else {
					LOG.info("Response not required");
				}

				if (delay > 0) {
					LOG.info("Message is to be displayed for " + delay + "ms");
					Thread.sleep(delay);
				}

				// Without a required reply, only the local cancel flag and activation are checked,
				// not the cancel controller.
				dieIfCancelled(requiresInputResponse);
				return inputResponse;
			} catch (InterruptedException ie) {
                throw new RuntimeException("interrupted", ie);
			} catch (CancelledRequestException cre) {
				return null;
			} finally {
				endSession();
			}
		}
	}

	private void beginSession(InputRequest inputRequest) {

		try {
			LOG.info("Starting input session"
					+ ", queue-length: " +session.getQueueLength()
					+ ", request: "+inputRequest.getId());
			session.acquire();
			LOG.debug("Input session started");
		} catch (InterruptedException e) {
            throw new RuntimeException("interrupted", e);
		}

		// The thread is recorded for interrupt, and the controller registered for cancels, only
		// once the permit is held.
		setCurrentThread(Thread.currentThread());
		cancelController.register(this);
	}

	private void endSession() {
		// Undoes beginSession. Clearing waitingForInput makes setInput reject late input, and
		// cancelled is reset for the next session.
		cancelController.deregister(this);

		// end session
		setCurrentThread(null);
		waitingForInput = false;
		session.release();
		cancelled = false;
		LOG.info("Input session completed");
	}

	private void dieIfCancelled(boolean requiresInputResponse) throws CancelledRequestException {
        boolean shouldCancel = cancelled;
        // also honour a cancel registered at the cancel controller
        if (!shouldCancel) {
            // The controller-wide cancel only counts for sessions that wait for a reply.
            shouldCancel = requiresInputResponse && cancelController.isCancelled();
        }

		if (shouldCancel) {
			LOG.info("Stopping input session, cancelled");
			// The hide event is sent only while a reply is being awaited.
			if (waitingForInput) {
				// hide dialog
				eventDispatcher.fireEvent(Events.CANCEL_INPUT_REQUEST);
			}
			throw new CancelledRequestException();
		}
        // Checked after the cancel flags, so a session that is both cancelled and inactive is
        // logged as cancelled.
        if (!activated) {
            LOG.info("InputController not activated");
            throw new CancelledRequestException("inputController not activated");
        }
	}

	private void setCurrentThread(Thread currentThread) {
		synchronized (currentThreadLock) {
			this.currentThread = currentThread;
		}
	}

	private boolean provideResponse(InputRequest inputRequest, int eventId) throws IOException {
		String response = jsonDialogUtils.toJSON(inputRequest);
		LOG.debug("Providing response " + response + ", eventId " + eventId);
		// The provider's boolean result decides whether getInput goes on to wait.
		return responseProvider.provideResponse(new ResponseVo(response, 0L), eventId);
	}

}
