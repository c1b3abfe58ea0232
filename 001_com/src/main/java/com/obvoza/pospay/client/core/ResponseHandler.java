package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.Response;

/**
 * Checks a server response and throws to reject it; returning normally means accepted.
 */
public interface ResponseHandler {

    /**
     * Handles a response.
     * 
     * @param response
     *            Response to handle.
     * @throws TransactionException
     *             If response declined.
     */
    void handleResponse(Response response) throws TransactionException;

}
