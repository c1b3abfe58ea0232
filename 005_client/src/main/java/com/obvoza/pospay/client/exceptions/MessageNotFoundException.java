package com.obvoza.pospay.client.exceptions;

/**
 * Thrown to indicate an invalid message identifier.
 * 
 */
public class MessageNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a MessageNotFoundException with no message or cause.
     */
    public MessageNotFoundException() {

    }

    /**
     * Constructs a MessageNotFoundException with a detailed msg
     * 
     * @param msg
     */
    public MessageNotFoundException(String msg) {
        super(msg);
    }
}
