package com.obvoza.pospay.client.core.exceptions;

/**
 * This exception is thrown when the service is not running 
 * 
 */
public class ServiceNotRunningException extends ServiceException{

    private static final long serialVersionUID = 1L;

    /**
     * Extends ServiceException; both constructors pass straight through, the second keeping the
     * cause.
     */
    public ServiceNotRunningException(String msg) {
        super(msg);        
    }
    
    public ServiceNotRunningException(String msg, Throwable cause) {
        super(msg,cause);        
    }
}
