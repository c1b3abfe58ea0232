package com.obvoza.pospay.client.core.exceptions;

/**
 * The service will throw this exception if the response receive from the acquirer is not authenticated.
 * 
 */
public class ResponseAuthenticationException extends TransactionFailedException{
    
    private static final long serialVersionUID = 1L;
    
    public ResponseAuthenticationException(String message) {
        super(1512,message);        
    }
    
    public ResponseAuthenticationException(String message, Throwable cause) {
        super(1512,message, cause);        
    }

}
