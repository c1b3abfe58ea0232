/*
 * TransactionRejectedException subtype; both constructors pass fixed code 3021 with the message,
 * and the cause when one is given.
 */
package com.obvoza.pospay.client.core.exceptions;

public class RequestSignException extends TransactionRejectedException{

    private static final long serialVersionUID = 1L;

    public RequestSignException(String message) {
        super(3021 ,message);        
    }
    
    public RequestSignException(String message, Throwable cause) {
        super(3021 ,message,cause);        
    }
}
