/*
 * Checked exception carrying a message and, optionally, the cause behind it.
 */
package com.obvoza.pospay.client.cardextensions.exceptions;

public class InvalidTPLDataException extends Exception {
    private static final long serialVersionUID = 692513582042039225L;

    public InvalidTPLDataException(String msg) {
        super(msg);
    }

    public InvalidTPLDataException(String msg, Throwable ee) {
        super(msg, ee);
    }
}
