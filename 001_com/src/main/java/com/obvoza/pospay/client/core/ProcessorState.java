package com.obvoza.pospay.client.core;

/**
 * Holds one processor's state as an int code, starting at READY, with synchronized get and set so
 * threads read and write one value under the object's lock; toString gives a readable name for a
 * code.
 */
public final class ProcessorState {

    protected static final int STATE_PROCESSING = 0;
	protected static final int STATE_STOPPED = 1;
	protected static final int STATE_READY = 2;

	protected static final int STATE_WAITING_POSINPUT = 3;
	protected static final int STATE_WAITING_PINPAD_CARD = 4;
	protected static final int STATE_WAITING_PINPAD_VERIFY = 5;
	protected static final int STATE_WAITING_POS_VERIFY = 6;
	public static final int STATE_ABORTED = 7;
	protected static final int STATE_POS_VERIFY_TIME_OUT = 8;
	protected static final int STATE_PIN_PAD_ERROR = 9;
    protected static final int AUTHENTICATING = 10;
    protected static final int STATE_WAITING_AUTHCODE = 11;
    

	
	/**
	 * Holds one of the STATE_ or AUTHENTICATING constants; it is only read or written inside
	 * synchronized methods.
	 */
	private int currentState;

	/**
	 * creation of reference directly by another class is not allowed
	 */
	ProcessorState() {
		currentState = STATE_READY;
	}

	synchronized int getCurrentState() {
		return currentState;
	}

	synchronized void setCurrentState(int newState) {
		this.currentState = newState;
	}

	@Override
	public synchronized String toString() {
		return toString(currentState);
	}

	/**
	 * Not synchronized because it reads only its argument. AUTHENTICATING and
	 * STATE_WAITING_AUTHCODE have no case, so 10 and 11 come back as the digits "10" and "11".
	 */
	public String toString(int state) {
		String result = "";
		switch (state) {
		case STATE_PROCESSING:
			result = "PROCESSING";
			break;
		case STATE_STOPPED:
			result = "STOPPED";
			break;
		case STATE_READY:
			result = "READY";
			break;
		case STATE_WAITING_POSINPUT:
			result = "WAITING_POSINPUT";
			break;
		case STATE_WAITING_PINPAD_CARD:
			result = "WAITING_PINPAD_CARD";
			break;
		case STATE_WAITING_PINPAD_VERIFY:
			result = "WAITING_PINPAD_VERIFY";
			break;
		case STATE_WAITING_POS_VERIFY:
			result = "WAITING_POS_VERIFY";
			break;
		case STATE_ABORTED:
			result = "ABORTED";
			break;
		case STATE_POS_VERIFY_TIME_OUT:
			result = "POS_VERIFY_TIME_OUT";
			break;
		case STATE_PIN_PAD_ERROR:
			result = "PIN_PAD_ERROR";
			break;
		default:
			result = String.valueOf(state);
			break;
		}
		return result;
	}

}
