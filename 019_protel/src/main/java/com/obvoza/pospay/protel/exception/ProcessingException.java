package com.obvoza.pospay.protel.exception;

/**
 * Thrown when PosPay encounteres an error that cancels processing
 *
 */
public class ProcessingException extends Exception {

    /**
     * Checked. The only constructor requires an underlying cause.
     */
    public ProcessingException(String message, Throwable t) {
        super(message, t);
    }
}
