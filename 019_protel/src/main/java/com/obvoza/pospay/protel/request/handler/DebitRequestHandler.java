/*
 * Performs a purchase through the payment interface, picking the overload from the request's
 * encrypted card data. Null or empty card data sends just amount and sequence; any other value
 * also sends the chain sequence and the encrypted card. Once the call returns, the request is
 * recorded in the active-request map under String.valueOf(sequence); on PosPayException nothing is
 * recorded and the exception is handed with the request to the response handler.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DebitRequestHandler implements RequestHandler<DebitRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    private ConcurrentHashMap<String, Request> activeRequestMap;

    /**
     * No-argument form leaves every collaborator null until the setters supply them.
     */
    public DebitRequestHandler() {
    }

    @Autowired
    public DebitRequestHandler(final PosPayInterface posPayInterface,
                               final ResponseHandler responseHandler,
                               final ConcurrentHashMap<String, Request> activeRequestMap) {
        this.posPayInterface = posPayInterface;
        this.responseHandler = responseHandler;
        this.activeRequestMap = activeRequestMap;
    }

    public void handleRequest(DebitRequest request) {
        try {
            // Example: card data "" takes the short purchase and ignores chain sequence; card data
            // " " is non-empty and takes the full four-argument purchase.
            if (StringUtils.isEmpty(request.getCardEncrypted())) {
                posPayInterface.purchase(request.getAmount(), request.getSequence());
            } else {
                posPayInterface.purchase(request.getAmount(),
                        request.getSequence(),
                        request.getChainSequence(),
                        request.getCardEncrypted());
            }
            // Runs after whichever purchase succeeded; a repeated sequence overwrites the earlier
            // request in the map.
            activeRequestMap.put(String.valueOf(request.getSequence()), request);
        } catch (PosPayException e) {
            responseHandler.handleResponseError(e, request);
        }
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
