package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;
import com.obvoza.pospay.protel.util.dependencies.InputResponse;

/**
 * Interface for retrieving an input request and sending the response back.
 */
public interface InputRequestHandler {

    /**
     * Sends a reponse to the Input Request.
     *
     * @param inputResponse the response to the request
     * @throws PosPayException for any exceptions
     */
    void handleResponse(InputResponse inputResponse) throws PosPayException;

    /**
     * Retrieves an input request.
     *
     * @return the input request
     * @throws PosPayException for any exceptions
     */
    InputRequest getRequest() throws PosPayException;
}
