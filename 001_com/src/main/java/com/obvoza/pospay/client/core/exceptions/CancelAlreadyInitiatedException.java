package com.obvoza.pospay.client.core.exceptions;

/**
 * This exception is thrown when a cancel has already been initiated for this service 
 * 
 */
public class CancelAlreadyInitiatedException extends ServiceException{

    /**
     * Has only a message constructor, so no cause can be attached.
     */
    private static final long serialVersionUID = 1L;

    public CancelAlreadyInitiatedException(String msg) {
        super(msg);        
    }

}
