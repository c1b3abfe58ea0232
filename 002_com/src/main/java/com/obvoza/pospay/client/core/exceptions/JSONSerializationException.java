package com.obvoza.pospay.client.core.exceptions;

/**
 * Thrown when an object cannot be written as JSON.
 */
public class JSONSerializationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Only a message: this exception carries no cause.
     */
    public JSONSerializationException(String message) {
        super(message);
    }
}
