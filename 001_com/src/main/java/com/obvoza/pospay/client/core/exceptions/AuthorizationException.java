package com.obvoza.pospay.client.core.exceptions;

/**
 * Base of the exceptions thrown when the service cannot get the request authorized.
 */
public class AuthorizationException extends TransactionFailedException {
    private static final long serialVersionUID = 1L;

    /**
     * Takes no event id: only the message, and optionally the cause, go to the superclass.
     */
    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
