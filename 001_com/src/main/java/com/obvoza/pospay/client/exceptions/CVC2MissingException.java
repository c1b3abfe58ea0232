package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.data.exceptions.ValidatorException;

/**
 * Exception thrown when the CVC2 number is missing
 */
public class CVC2MissingException extends ValidatorException {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by validation when the CVC2 number is absent.
     */
    public CVC2MissingException(String message) {
        super(message);
    }
}
