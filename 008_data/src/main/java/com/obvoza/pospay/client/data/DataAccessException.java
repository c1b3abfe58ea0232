package com.obvoza.pospay.client.data;

/**
 * Thrown when the data store fails to read or write.
 */
public class DataAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataAccessException(String message) {
        super(message);
    }

    /**
     * This keeps the lower-level failure as the cause, so it is logged together with this
     * exception.
     */
    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
