package com.obvoza.pospay.client.core.exceptions;

/**
 * A transaction that could not be completed; without an event id the failure is reported as 3021.
 */
public class TransactionFailedException extends TransactionException {
    private static final long serialVersionUID = 1L;

    public TransactionFailedException(String message) {
        super(message);
    }

    public TransactionFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * These two set the event id explicitly; the message-only constructors leave it to
     * TransactionException.
     */
    public TransactionFailedException(int eventId, String message) {
        super(eventId, message);
    }

    public TransactionFailedException(int eventId, String message, Throwable cause) {
        super(eventId, message, cause);
    }
}
