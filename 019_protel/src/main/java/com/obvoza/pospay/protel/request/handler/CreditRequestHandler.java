/*
 * Issues a refund through the payment interface, choosing the overload by whether the request
 * carries encrypted card data. With null or empty card data only amount and sequence are sent;
 * otherwise chain sequence and the encrypted card are added. After either call returns, the
 * request is stored in the active-request map keyed by its sequence as a string; a PosPayException
 * skips the store and goes with the request to the response handler.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.CreditRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class CreditRequestHandler implements RequestHandler<CreditRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    private ConcurrentHashMap<String, Request> activeRequestMap;

    /**
     * Leaves the interface, response handler and map null; the setters must be called before
     * handleRequest.
     */
    public CreditRequestHandler() {
    }

    @Autowired
    public CreditRequestHandler(final PosPayInterface posPayInterface,
                                final ResponseHandler responseHandler,
                                final ConcurrentHashMap<String, Request> activeRequestMap) {
        this.posPayInterface = posPayInterface;
        this.responseHandler = responseHandler;
        this.activeRequestMap = activeRequestMap;
    }

    public void handleRequest(CreditRequest request) {
        try {
            // StringUtils.isEmpty is true for null and "" only: a card value of " " is not empty
            // and selects the four-argument refund, while null selects the two-argument form and
            // drops the chain sequence.
            if (StringUtils.isEmpty(request.getCardEncrypted())) {
                posPayInterface.refund(request.getAmount(), request.getSequence());
            } else {
                posPayInterface.refund(request.getAmount(),
                        request.getSequence(),
                        request.getChainSequence(),
                        request.getCardEncrypted());
            }
            // Shared by both branches and reached only when the refund did not throw.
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
