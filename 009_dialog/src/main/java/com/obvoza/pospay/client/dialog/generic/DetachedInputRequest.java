package com.obvoza.pospay.client.dialog.generic;

import com.obvoza.pospay.client.dialog.XMLInputType;

/**
 * A wrapper interface which represents a generic or dedicated input-request which will be displayed asynchronously.
 *
 */
public interface DetachedInputRequest
{
    /**
     * Retrieves the {@link XMLInputType} of this {@link DetachedInputRequest} 
     * 
     * @return the {@link XMLInputType} of this request
     */
    public XMLInputType getType();
}
