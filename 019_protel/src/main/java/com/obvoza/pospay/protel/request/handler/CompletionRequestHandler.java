/*
 * Sends a completion for the request's amount, sequence and chain sequence to the payment
 * interface and, on success, stores the request in the active-request map under its sequence as a
 * decimal string. A PosPayException skips the map update and is passed with the request to the
 * response handler.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;

public class CompletionRequestHandler implements RequestHandler<CompletionRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    /**
     * Only the injecting constructor sets the fields; this class has no setters, so the
     * no-argument constructor leaves all three null.
     */
    private ConcurrentHashMap<String, Request> activeRequestMap;

    @Autowired
    public CompletionRequestHandler(final PosPayInterface posPayInterface,
                                    final ResponseHandler responseHandler,
                                    final ConcurrentHashMap<String, Request> activeRequestMap) {
        this.posPayInterface = posPayInterface;
        this.responseHandler = responseHandler;
        this.activeRequestMap = activeRequestMap;
    }

    public void handleRequest(CompletionRequest request) {
        try {
            posPayInterface.complete(request.getAmount(), request.getSequence(), request.getChainSequence());
            // Keyed like the other transaction handlers, e.g. sequence 7 is stored as "7",
            // replacing any earlier entry under that key.
            activeRequestMap.put(String.valueOf(request.getSequence()), request);
        } catch (PosPayException e) {
            responseHandler.handleResponseError(e, request);
        }
    }

    public PosPayInterface getPosPayInterface() {
        return posPayInterface;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public ConcurrentHashMap<String, Request> getActiveRequestMap() {
        return activeRequestMap;
    }

    public CompletionRequestHandler() {
    }
}
