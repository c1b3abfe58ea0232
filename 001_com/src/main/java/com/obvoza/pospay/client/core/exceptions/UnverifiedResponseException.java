/*
 * TransactionFailedException subtype that adds a doCreateOffline flag for callers; message and
 * cause pass to the superclass as given.
 */
package com.obvoza.pospay.client.core.exceptions;

public class UnverifiedResponseException extends TransactionFailedException {

    private static final long serialVersionUID = 1L;

    /**
     * Left at its default false by the two constructors that do not take the flag.
     */
    private boolean doCreateOffline;

    public UnverifiedResponseException(String message) {
        super(message);
    }

    public UnverifiedResponseException(String message, Throwable t) {
        super(message, t);
    }

    public UnverifiedResponseException(boolean doCreateOffline, String message) {
        super(message);
        this.doCreateOffline = doCreateOffline;
    }

    public UnverifiedResponseException(boolean doCreateOffline, String message, Throwable t) {
        super(message, t);
        this.doCreateOffline = doCreateOffline;
    }

    public boolean doCreateOffline() {
        return doCreateOffline;
    }

}
