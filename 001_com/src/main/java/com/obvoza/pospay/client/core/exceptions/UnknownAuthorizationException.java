/*
 * AuthorizationException subtype whose constructors hand the message, and the cause when given,
 * straight to the superclass.
 */
package com.obvoza.pospay.client.core.exceptions;

public class UnknownAuthorizationException extends AuthorizationException {

    private static final long serialVersionUID = 1L;

    public UnknownAuthorizationException(String message) {
        super(message);
    }
    
    public UnknownAuthorizationException(String message, Throwable cause) {
        super(message,cause);        
    }
}
