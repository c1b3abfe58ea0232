package com.obvoza.pospay.client.exceptions;

/**
 * The exception obtained when an invalid home is specified.
 */
public class InvalidHomeException extends PosPayException {

    private static final long serialVersionUID = 1L;
    private String home;
    
    public InvalidHomeException(String home) {
        super(3);
        this.home = home;
    }

    /**
     * The message is the rejected home value itself, possibly null.
     */
    @Override
    public String getMessage() {
        return this.home;
    }

}
