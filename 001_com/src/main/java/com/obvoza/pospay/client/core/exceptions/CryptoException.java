package com.obvoza.pospay.client.core.exceptions;

/**
 * Thrown when keys cannot be loaded or data cannot be encrypted or decrypted.
 */
public class CryptoException extends Exception {
    /**
     * Extends Exception directly, so it is checked and callers must declare or catch it.
     */
    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
