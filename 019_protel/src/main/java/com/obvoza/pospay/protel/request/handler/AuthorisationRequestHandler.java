/*
 * Forwards an authorisation to the payment interface with the request's amount, sequence and chain
 * sequence, then records the request in the active-request map keyed by its sequence as a decimal
 * string. If the interface throws PosPayException, the map is left untouched and the exception
 * goes, together with the original request, to the response handler. The map is injected rather
 * than created here, so entries written by this class can be read by any component holding the
 * same instance.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;

public class AuthorisationRequestHandler implements RequestHandler<AuthorisationRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    /**
     * Final and set only in the constructor; keys are String.valueOf(sequence), e.g. sequence 42
     * is stored as "42", so a later request with the same sequence replaces the earlier entry.
     */
    private final ConcurrentHashMap<String, Request> activeRequestMap;

    @Autowired
    public AuthorisationRequestHandler(final PosPayInterface posPayInterface,
                                       final ResponseHandler responseHandler,
                                       final ConcurrentHashMap<String, Request> activeRequestMap) {
        this.posPayInterface = posPayInterface;
        this.responseHandler = responseHandler;
        this.activeRequestMap = activeRequestMap;
    }

    public void handleRequest(AuthorisationRequest request) {
        try {
            posPayInterface.authorisation(request.getAmount(), request.getSequence(), request.getChainSequence());
            // The put runs only after authorisation returns normally, so a failed call never
            // leaves an entry behind.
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
}
