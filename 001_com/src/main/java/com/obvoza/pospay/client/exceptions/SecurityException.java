package com.obvoza.pospay.client.exceptions;

/**
 * Exception is thrown if we have a security problem
 */
public class SecurityException extends Exception {

    /**
     * Separate from java.lang.SecurityException and checked, so imports must name this one.
     */
    private static final long serialVersionUID = 1L;

    public SecurityException(String msg) {
        super(msg);
    }

    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
