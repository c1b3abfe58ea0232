/*
 * General PinPadException whose constructors only forward a message, plus an optional error code
 * or cause, to the superclass.
 */
package com.obvoza.pospay.client.exceptions;

import com.obvoza.pospay.client.commons.exceptions.PinPadException;

/**
 * Exception that is thrown if get an error from Pinpad
 */
public class GenericPinpadException extends PinPadException {

    private static final long serialVersionUID = 1L;

    public GenericPinpadException(String message) {
        super(message);
    }

    /**
     * The error code goes to the superclass constructor that takes an int.
     */
    public GenericPinpadException(String message, int errorCode) {
        super(message, errorCode);
    }

    public GenericPinpadException(String message, Throwable t) {
        super(message, t);
    }

}
