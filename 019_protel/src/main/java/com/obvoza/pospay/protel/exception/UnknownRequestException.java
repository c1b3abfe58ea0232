/*
 * Checked exception carrying a message and optionally a cause, with no other state.
 */
package com.obvoza.pospay.protel.exception;

public class UnknownRequestException extends Exception {

    public UnknownRequestException(String message) {
        super(message);
    }

    public UnknownRequestException(String message, Throwable t) {
        super(message, t);
    }
}
