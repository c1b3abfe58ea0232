package com.obvoza.pospay.client.exceptions;

/**
 * Exception thrown if pin code is not correct
 */
public class PinCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private boolean isRetryAllowed;

    /**
     * Has no message; the caller decides from the flag whether to ask for the pin again.
     */
    public PinCodeException(boolean isRetryAllowed) {
        this.isRetryAllowed = isRetryAllowed;
    }

    public boolean isRetryAllowed() {
        return this.isRetryAllowed;
    }
}
