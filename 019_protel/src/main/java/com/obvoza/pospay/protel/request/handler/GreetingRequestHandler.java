/*
 * Answers a greeting by reading the version from the payment interface, building a greeting
 * response from it and passing that response to the response handler. Unlike the transaction
 * handlers, it sends a success response directly and writes nothing to an active-request map. A
 * PosPayException from any step is routed to the response handler's error path with the greeting
 * request.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.response.ResponseBuilder;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;
import com.obvoza.pospay.client.commons.util.Version;

import org.springframework.beans.factory.annotation.Autowired;

public class GreetingRequestHandler implements RequestHandler<GreetingRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    private ResponseBuilder responseBuilder;

    @Autowired
    public GreetingRequestHandler(final PosPayInterface pospayInterface,
                                  final ResponseHandler responseHandler,
                                  final ResponseBuilder responseBuilder) {
        this.posPayInterface = pospayInterface;
        this.responseHandler = responseHandler;
        this.responseBuilder = responseBuilder;
    }

    public void handleRequest(GreetingRequest request) {
        try {
            // If getVersion throws, createGreetingResponse is never called and no success response
            // is sent; only the error path runs.
            Version version = posPayInterface.getVersion();
            responseHandler.handleResponse(responseBuilder.createGreetingResponse(version));
        } catch (PosPayException e) {
            // The original greeting request travels with the exception so the error handler has
            // the request at hand.
            responseHandler.handleResponseError(e, request);
        }
    }

    public void setResponseHandler(final ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setPosPayInterface(final PosPayInterface posPayInterface) {
        this.posPayInterface = posPayInterface;
    }

    public PosPayInterface getPosPayInterface() {
        return posPayInterface;
    }

    public void setResponseBuilder(final ResponseBuilder responseBuilder) {
        this.responseBuilder = responseBuilder;
    }

    public ResponseBuilder getResponseBuilder() {
        return responseBuilder;
    }
}
