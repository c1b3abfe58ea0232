package com.obvoza.pospay.client.core.exceptions;

/**
 * This exception is thrown when the requested service is unknown 
 * 
 */
public class ServiceUnknownException extends ServiceException{

    private static final long serialVersionUID = 1L;

    /**
     * Extends ServiceException; both constructors pass straight through, the second keeping the
     * cause.
     */
    public ServiceUnknownException(String msg) {
        super(msg);        
    }
    
    public ServiceUnknownException(String msg, Throwable cause) {
        super(msg,cause);        
    }
}
