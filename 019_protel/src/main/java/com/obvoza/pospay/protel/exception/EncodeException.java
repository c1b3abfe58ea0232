package com.obvoza.pospay.protel.exception;

/**
 * Thrown when a XML serializable object cannot be encoded to a byte[]
 *
 */
public class EncodeException extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * Checked. This form is for failures that have no underlying cause.
     */
    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(String message, Throwable t) {
        super(message, t);
    }
}
