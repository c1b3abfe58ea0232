package com.obvoza.pospay.protel.exception;

/**
 * Thrown when a received message cannot be parsed to a request
 *
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the cause, so the underlying parse error stays in the trace.
     */
    public ParseException(String message, Throwable t) {
        super(message, t);
    }
}
