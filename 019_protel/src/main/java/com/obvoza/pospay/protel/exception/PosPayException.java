package com.obvoza.pospay.protel.exception;

/**
 * This exception indicates that something has gone wrong in PosPay. The {@link #response} field
 * should be set to a valid Protel RC.
 *
 */
public class PosPayException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Protel RC sent with the error. It stays 0 unless given through the long constructor or
     * setResponse.
     */
    private long response;
    
    public PosPayException(String message) {
        super(message);
    }

    public PosPayException(String message, Throwable t) {
        super(message, t);
    }

    public PosPayException(String message, long response) {
        super(message);
        this.response = response;
    }
    
    public void setResponse(long response) {
        this.response = response;
    }
    
    public long getResponse() {
        return response;
    }

}
