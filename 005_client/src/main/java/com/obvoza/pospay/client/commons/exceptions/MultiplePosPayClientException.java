package com.obvoza.pospay.client.commons.exceptions;

/**
 * Thrown when more than one PosPay client serves the merchant and terminal.
 */
public class MultiplePosPayClientException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked exception: every caller must catch or declare it. It carries only a message.
     */
    public MultiplePosPayClientException(String message) {
        super(message);
    }
}
