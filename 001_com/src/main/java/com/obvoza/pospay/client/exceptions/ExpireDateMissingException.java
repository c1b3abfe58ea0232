package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.data.exceptions.ValidatorException;

/**
 * Exception thrown when the expire date is missing
 */
public class ExpireDateMissingException extends ValidatorException {

    private static final long serialVersionUID = 1L;

    /**
     * Validation error raised when the card's expire date is missing.
     */
    public ExpireDateMissingException(String message) {
        super(message);
    }

}
