package com.obvoza.pospay.client.dialog.generic;

import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;

/**
 * A wrapper interface which represents a generic or dedicated input-request.
 *
 */
public interface GenericInputRequest
{
    /**
     * Executes the action of this input-request.
     * 
     * @return the result of the input-request
     * @throws GenericInputRequestException if the input-request could not be executed
     */
    public Object execute() throws GenericInputRequestException;
}
