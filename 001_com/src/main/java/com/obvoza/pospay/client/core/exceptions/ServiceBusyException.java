/*
 * ServiceException subtype with a message, and optionally a cause, passed unchanged to the
 * superclass.
 */
package com.obvoza.pospay.client.core.exceptions;

public class ServiceBusyException extends ServiceException{
    private static final long serialVersionUID = 1L;

    public ServiceBusyException(String msg) {
        super(msg);        
    }
    
    public ServiceBusyException(String msg, Throwable cause) {
        super(msg,cause);        
    }
}
