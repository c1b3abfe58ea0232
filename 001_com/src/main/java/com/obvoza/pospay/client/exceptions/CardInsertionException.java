package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.commons.exceptions.PinPadException;

/**
 * Exception that is thrown if get a card insertion
 */
public class CardInsertionException extends PinPadException {

    private static final long serialVersionUID = 1L;

    /**
     * The second constructor carries an event id for the pin pad error.
     */
    public CardInsertionException(String message) {
        super(message);
    }

    public CardInsertionException(String message, int eventId) {
        super(message, eventId);
    }

}
