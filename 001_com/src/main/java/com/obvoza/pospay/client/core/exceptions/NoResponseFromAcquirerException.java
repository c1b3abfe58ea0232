/*
 * TransactionFailedException subtype; both constructors pass fixed code 3025 with the message,
 * plus the cause when one is given.
 */
package com.obvoza.pospay.client.core.exceptions;

public class NoResponseFromAcquirerException extends TransactionFailedException{

    private static final long serialVersionUID = 1L;

    public NoResponseFromAcquirerException(String message) {
        super(3025, message);        
    }
    
    public NoResponseFromAcquirerException(String message, Throwable cause) {
        super(3025, message,cause);        
    }
}
