/*
 * TransactionException subtype with no code of its own; its constructors pass the message, and
 * optionally a cause, upward.
 */
package com.obvoza.pospay.client.core.exceptions;

public class TransactionCompletionException extends TransactionException {

    private static final long serialVersionUID = 1L;

    public TransactionCompletionException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransactionCompletionException(String message) {
        super(message);
    }

}
