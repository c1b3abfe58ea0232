package com.obvoza.pospay.client.core.exceptions;

/**
 * This exception is thrown if a service is called when in incorrect state. 
 * 
 */
public class ServiceStateException extends ServiceException{

    private static final long serialVersionUID = 1L;

    /**
     * Extends ServiceException; both constructors pass straight through, the second keeping the
     * cause.
     */
    public ServiceStateException(String msg) {
        super(msg);        
    }
    
    public ServiceStateException(String msg, Throwable cause) {
        super(msg,cause);        
    }
}
