package com.obvoza.pospay.protel.exception;

/**
 * Thrown when a message cannot be decoded to XML
 *
 */
public class DecodeException extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * Checked. TCPReader stops reading and closes its stream when this is thrown.
     */
    public DecodeException(String message, Throwable t) {
        super(message, t);
    }
}
