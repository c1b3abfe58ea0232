package com.obvoza.pospay.client.core.exceptions;

/**
 * This exception is thrown when trying to cancel an ongoing service that is no cancellable in that application state 
 * 
 */
public class NonCancellableServiceException extends ServiceException{

    private static final long serialVersionUID = 1L;

    /**
     * Message-only constructor; callers cannot attach a cause to this exception.
     */
    public NonCancellableServiceException(String msg) {
        super(msg);        
    }

}
