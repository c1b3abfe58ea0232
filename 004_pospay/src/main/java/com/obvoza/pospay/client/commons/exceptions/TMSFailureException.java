/*
 * A checked exception whose message-and-throwable constructor appends the throwable's string form
 * to the message text rather than passing it on as the cause.
 */
package com.obvoza.pospay.client.commons.exceptions;

public class TMSFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public TMSFailureException(String message, Throwable t) {
        super(message + t);
    }

    public TMSFailureException(String message) {
        super(message);
    }

    public TMSFailureException(Throwable t) {
        super(t);
    }

}
