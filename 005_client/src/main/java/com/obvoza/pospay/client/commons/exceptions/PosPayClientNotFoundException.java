package com.obvoza.pospay.client.commons.exceptions;

/**
 * Thrown when no PosPay client serves the merchant and terminal.
 */
public class PosPayClientNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked exception: every caller must catch or declare it. It carries only a message.
     */
    public PosPayClientNotFoundException(String message) {
        super(message);
    }
}
