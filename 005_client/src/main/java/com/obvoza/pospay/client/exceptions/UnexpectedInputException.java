package com.obvoza.pospay.client.exceptions;

/**
 * Unchecked, so it can pass through methods that declare no exceptions.
 */
public class UnexpectedInputException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an UnexpectedInputException with a detailed message.
     * @param msg The message.
     */
    public UnexpectedInputException(String msg) {
        super(msg);
    }

    /**
     * Constructs an UnexpectedInputException with a detailed message and an original cause.
     * @param msg The message.
     * @param cause The original cause.
     */
    public UnexpectedInputException (String msg, Throwable cause) {
        super(msg, cause);
    }

}
