/*
 * TransactionRejectedException subtype; both constructors pass fixed code 1512 with the message,
 * and the cause when one is given.
 */
package com.obvoza.pospay.client.core.exceptions;

public class RejectedByServerException extends TransactionRejectedException{

    private static final long serialVersionUID = 1L;

    public RejectedByServerException(String message) {
        super(1512,message);        
    }
    
    public RejectedByServerException(String message, Throwable cause) {
        super(1512,message, cause);        
    }
}
