/*
 * Sends a purchase carrying an authorisation code, passing the amount, sequence and the request's
 * auth code to the payment interface; no chain sequence is sent and there is no branch on card
 * data. On success the request is stored in the active-request map under String.valueOf(sequence);
 * on PosPayException the map is untouched and the response handler receives the exception together
 * with the request.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.DebitWithAuthCodeRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;

public class DebitWithAuthCodeRequestHandler implements RequestHandler<DebitWithAuthCodeRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    private ConcurrentHashMap<String, Request> activeRequestMap;

    /**
     * No-argument constructor leaves the interface, response handler and map null; set them
     * through the setters before handling.
     */
    public DebitWithAuthCodeRequestHandler() {
    }

    @Autowired
    public DebitWithAuthCodeRequestHandler(final PosPayInterface posPayInterface,
                                           final ResponseHandler responseHandler,
                                           final ConcurrentHashMap<String, Request> activeRequestMap) {
        this.posPayInterface = posPayInterface;
        this.responseHandler = responseHandler;
        this.activeRequestMap = activeRequestMap;
    }

    public void handleRequest(DebitWithAuthCodeRequest request) {
        try {
            posPayInterface.purchaseWithAuthCode(request.getAmount(),
                    request.getSequence(),
                    request.getAuthCode());
            // Storing after the call means a request enters the map only once the interface
            // accepted it; a second request with the same sequence overwrites the first.
            activeRequestMap.put(String.valueOf(request.getSequence()), request);
        } catch (PosPayException e) {
            // PosPayException is reported per request here, so handleRequest does not propagate it
            // to the caller.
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
