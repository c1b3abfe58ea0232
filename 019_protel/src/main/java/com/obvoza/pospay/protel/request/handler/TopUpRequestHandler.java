/*
 * Sends a top-up to the payment interface as an adjust call with the amount, sequence and chain
 * sequence, then records the request in the active-request map under its sequence as a decimal
 * string. A PosPayException skips the record and is passed with the request to the response
 * handler.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;

public class TopUpRequestHandler implements RequestHandler<TopUpRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    private ConcurrentHashMap<String, Request> activeRequestMap;

    @Autowired
    public TopUpRequestHandler(final PosPayInterface posPayInterface,
                               final ResponseHandler responseHandler,
                               final ConcurrentHashMap<String, Request> activeRequestMap) {
        this.posPayInterface = posPayInterface;
        this.responseHandler = responseHandler;
        this.activeRequestMap = activeRequestMap;
    }

    public void handleRequest(TopUpRequest request) {
        try {
            // VoidRequestHandler will not reverse when the bridge context's last active request is
            // a TopUpRequest; it deletes the authorisation instead.
            posPayInterface.adjust(request.getAmount(), request.getSequence(), request.getChainSequence());
            // Reached only when adjust returned normally; a repeated sequence replaces the earlier
            // entry.
            activeRequestMap.put(String.valueOf(request.getSequence()), request);
        } catch (PosPayException e) {
            responseHandler.handleResponseError(e, request);
        }
    }

    /**
     * Leaves every collaborator null until the setters are called.
     */
    public TopUpRequestHandler() {

    }

    public void setPosPayInterface(final PosPayInterface posPayInterface) {
        this.posPayInterface = posPayInterface;
    }

    public PosPayInterface getPosPayInterface() {
        return posPayInterface;
    }

    public void setResponseHandler(final ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setActiveRequestMap(final ConcurrentHashMap<String, Request> activeRequestMap) {
        this.activeRequestMap = activeRequestMap;
    }

    public ConcurrentHashMap<String, Request> getActiveRequestMap() {
        return activeRequestMap;
    }
}
