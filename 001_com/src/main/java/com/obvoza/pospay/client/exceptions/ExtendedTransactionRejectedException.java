/*
 * Transaction rejection that also carries an array of extra values alongside the message, cause or
 * event ID it passes to TransactionRejectedException. The constructors differ only in which of
 * those they forward.
 */
package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;

public class ExtendedTransactionRejectedException extends TransactionRejectedException {

    private static final long serialVersionUID = 1L;

    /**
     * Stored and returned as the same array reference, not a copy, and null when the caller passes
     * null.
     */
    private Object[] args;

    public ExtendedTransactionRejectedException(int eventId, String message, Object[] args) {
        super(eventId, message);
        this.args = args;
    }

    public ExtendedTransactionRejectedException(int eventId, String message, Throwable t, Object[] args) {
        super(eventId, message, t);
        this.args = args;
    }

    public ExtendedTransactionRejectedException(int eventId, Throwable t, Object[] args) {
        super(eventId, t);
        this.args = args;
    }

    public ExtendedTransactionRejectedException(String message, Object[] args) {
        super(message);
        this.args = args;
    }

    public ExtendedTransactionRejectedException(String message, Throwable cause, Object[] args) {
        super(message, cause);
        this.args = args;
    }

    public Object[] getArgs() {
        return this.args;
    }

}
