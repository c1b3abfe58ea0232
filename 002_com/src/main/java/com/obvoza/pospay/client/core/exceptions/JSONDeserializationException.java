package com.obvoza.pospay.client.core.exceptions;

/**
 * Thrown when JSON text cannot be read back into an object.
 */
public class JSONDeserializationException extends Exception {
    private static final long serialVersionUID = 1L;

    public JSONDeserializationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying error, such as the JSON reader's JSONException, as the cause.
     */
    public JSONDeserializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
