/*
 * Voids a transaction either by reversing the bridge context's last active request or by deleting
 * an authorisation. A reverse is chosen only when the void's chain sequence matches the last
 * active request's chain sequence, the context reports approval, and that request is neither an
 * AuthorisationRequest nor a TopUpRequest; every other case calls deleteAuthorisation. Either way
 * the void request is then stored in the active-request map, while a PosPayException skips the
 * store and goes with the request to the response handler.
 */
package com.obvoza.pospay.protel.request.handler;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.communication.client.PosPayInterface;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;

public class VoidRequestHandler implements RequestHandler<VoidRequest> {

    private PosPayInterface posPayInterface;
    private ResponseHandler responseHandler;
    private ConcurrentHashMap<String, Request> activeRequestMap;
    private final BridgeContext context;

    @Autowired
    public VoidRequestHandler(final PosPayInterface posPayInterface,
                              final ResponseHandler responseHandler,
                              final ConcurrentHashMap<String, Request> activeRequestMap,
                              final BridgeContext context) {
        this.posPayInterface = posPayInterface;
        this.responseHandler = responseHandler;
        this.activeRequestMap = activeRequestMap;
        this.context = context;
    }

    public void handleRequest(VoidRequest request) {
        try {
            // The three checks short-circuit left to right, so canLastActiveTransactionBeReversed
            // runs only when a last active request exists; it dereferences that request without
            // its own null check.
            if (isLastActiveTransaction(request.getChainSequence())
                    && isLastActiveTransactionApproved()
                    && canLastActiveTransactionBeReversed()) {
                // The reverse uses the last active request's own sequence, e.g. last active
                // sequence 15 sends "15", not the void's sequence.
                posPayInterface.reverse(String.valueOf(context.getLastActiveRequest().getSequence()));
                // The void is stored under the reversed transaction's sequence, replacing that
                // transaction's entry if present; the else branch keys by the void's own sequence
                // instead.
                activeRequestMap.put(String.valueOf(context.getLastActiveRequest().getSequence()), request);
            } else {
                // Example: last active chain sequence 5 with a void chain sequence of 6 lands
                // here, sending the void's sequence and "6".
                posPayInterface.deleteAuthorisation(request.getSequence(), String.valueOf(request.getChainSequence()));
                activeRequestMap.put(String.valueOf(request.getSequence()), request);
            }
        } catch (PosPayException e) {
            responseHandler.handleResponseError(e, request);
        }
    }

    /**
     * Returns false when the context has no last active request; otherwise compares the given
     * chain sequence with that request's chain sequence by value.
     */
    private boolean isLastActiveTransaction(long reference) {
        Request lastActiveRequest = context.getLastActiveRequest();
        if (lastActiveRequest != null) {
            return reference == lastActiveRequest.getChainSequence();
        }
        return false;
    }

    private boolean isLastActiveTransactionApproved() {
        return context.isApproved();
    }

    /**
     * Uses exact class equality, so subclasses of the two excluded request types count as
     * reversible.
     */
    private boolean canLastActiveTransactionBeReversed() {
        Request lastSuccessfulRequest = context.getLastActiveRequest();
        return !(lastSuccessfulRequest.getClass().equals(AuthorisationRequest.class)
                || lastSuccessfulRequest.getClass().equals(TopUpRequest.class));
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
