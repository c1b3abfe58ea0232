package com.obvoza.pospay.client.cardextensions.exceptions;

/**
 * Thrown when a card read during card extension handling is not the card expected. Checked, so
 * the handler can count the failed read and ask for the card again.
 */
public class InvalidCardException extends Exception {
    private static final long serialVersionUID = -3524043462270391866L;

    public InvalidCardException(String msg) {
        super(msg);
    }

    /**
     * Keeps the cause, so the reason for the failed read stays attached to this exception.
     */
    public InvalidCardException(String msg, Throwable ee) {
        super(msg, ee);
    }
}
