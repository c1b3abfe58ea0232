package com.obvoza.pospay.client.core.exceptions;

/**
 * Throw this exception if the acquiring bank will not accept a reversal.
 * 
 */
public class NotReversableException extends TransactionRejectedException{

    private static final long serialVersionUID = 1L;
    
    public NotReversableException(String message) {
        // Uses the base class constructors without a numeric code, unlike the sibling rejections
        // that fix one.
        super(message);        
    }
    
    public NotReversableException(String message, Throwable cause) {
        super(message,cause);        
    }
}
