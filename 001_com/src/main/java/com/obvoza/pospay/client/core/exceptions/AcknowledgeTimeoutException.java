/*
 * Exception type under ServiceException that carries a message and optionally the underlying
 * cause, both passed straight to the superclass.
 */
package com.obvoza.pospay.client.core.exceptions;

public class AcknowledgeTimeoutException extends ServiceException {

    private static final long serialVersionUID = -4169693048396217402L;

    public AcknowledgeTimeoutException(String msg) {
        super(msg);
    }
    
    public AcknowledgeTimeoutException(String msg, Throwable cause) {
        super(msg,cause);       
    }
}
