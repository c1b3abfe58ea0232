/*
 * Checked exception carrying only a message, with no cause constructor.
 */
package com.obvoza.pospay.protel.exception;

public class UnknownResponseException extends Exception {

    public UnknownResponseException(String message) {
        super(message);
    }

}
