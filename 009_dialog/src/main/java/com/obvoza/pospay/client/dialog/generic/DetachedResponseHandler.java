package com.obvoza.pospay.client.dialog.generic;

import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;

/**
 * Interface to enable a client to handle the response of an asynchronously executed input. 
 * An implementation of {@link DetachedResponseHandler} is passed to an instance of
 * {@link GenericInputRequestFactory}, so that the input-processing result can be forwarded.
 *
 */
public interface DetachedResponseHandler
{
    /**
     * Will be invoked when this request was successfully processed.
     * 
     * @param inputRequest the original request wrapper
     * @param result the result of the input-request
     */
    public void handleDetachedResponse(DetachedInputRequest inputRequest, Object result);
    
    /**
     * Will be invoked when this request could not be successfully processed.
     * 
     * @param inputRequest the original request wrapper
     * @param e the Exception which was thrown during the action-processing
     */
    public void handleDetachedException(DetachedInputRequest inputRequest, GenericInputRequestException e);
}
