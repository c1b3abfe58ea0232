package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.CreditRequest;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.DebitWithAuthCodeRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.protel.util.EventUtil;
import com.obvoza.pospay.client.commons.IPosPayEvent;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory class for creating response builders.
 *
 */
@Component
public class ResponseBuilderFactory{

    private static final Logger LOG = LoggerFactory.getLogger(ResponseBuilderFactory.class);

    @Autowired
    private ConcurrentHashMap<String, Request> activeRequestMap;

    @Autowired
    private BridgeContext context;

    /**
     * Finds the request matching the reference and returns a response builder for it,
     * or an error response builder for error and rejected events.
     * @param reference     Client's request reference number
     * @param event         The event for which a response is sent for
     * @return              A <code>CommonResponseBuilder</code>
     * @throws UnknownRequestException
     */
    public CommonResponseBuilder getResponseBuilder(String reference, IPosPayEvent event) throws UnknownRequestException {

        // The lookup happens before the event check, so an unknown reference with no last active
        // request throws even for error events.
        Request request = findRequest(reference);

        // Success builders are used only when the event is neither an error nor a rejection; every
        // other event goes to the error builder overload.
        if (!EventUtil.isErrorEvent(event.getEventId()) && !EventUtil.isRejectedEvent(event.getEventId())) {
            // The order of these checks decides the builder when a request type extends another,
            // because the first matching instanceof wins.
            if (request instanceof AuthorisationRequest) {
                return new AuthorisationResponseBuilder(request);
            } else if (request instanceof CreditRequest) {
                return new CreditResponseBuilder(request);
            } else if (request instanceof DebitWithAuthCodeRequest) {
                return new DebitWithAuthCodeResponseBuilder(request);
            } else if (request instanceof DebitRequest) {
                return new DebitResponseBuilder(request);
            } else if (request instanceof CompletionRequest) {
                return new CompletionResponseBuilder(request);
            } else if (request instanceof TopUpRequest) {
                return new TopUpResponseBuilder(request);
            } else if (request instanceof VoidRequest) {
                return new VoidResponseBuilder(request);
            } else {
                throw new UnknownRequestException("No response builder found for " + request.getClass());
            }
        } else {
            // Error and rejected events reuse the same request, so the cancel check and the
            // per-type error mapping apply here too.
            return getResponseBuilder(request, event);
        }

    }

    /**
     * Tries to extract matching active request for response builder creation.
     * If the reference is found, removes the request from the hash map and returns it,
     * otherwise falls back to the last active request of the context.
     * @param reference     Client's request reference number
     * @return              A <code>Request</code> object
     * @throws UnknownRequestException
     */
    protected Request findRequest(String reference) throws UnknownRequestException {
        Request request;

        // When the reference is missing, a request in the map under another key is not consulted;
        // only the context's last active request is used.
        if (!activeRequestMap.containsKey(reference)) {
            request = findRequestUsingContext(reference);
        } else {
            // The entry is removed, so a second response for the same reference falls back to the
            // context's last active request.
            request = activeRequestMap.remove(reference);
        }

        return request;
    }

    /**
     * Returns the last active request of the context.
     * @param reference     Client's request reference number
     * @return              A <code>Request</code> object
     * @throws UnknownRequestException
     */
    protected Request findRequestUsingContext(String reference) throws UnknownRequestException {
        // A null last active request means nothing can answer this reference, so the caller gets
        // UnknownRequestException instead of a null request.
        if (context.getLastActiveRequest() == null) {
            throw new UnknownRequestException("No request with reference " + reference + " found in request map or context");
        }

        return context.getLastActiveRequest();
    }

    /**
     * Creates an error response builder based on the event ID and returns it.
     * @param request   The request for which a response builder is needed for
     * @param event     The event for which a response is sent for.
     * @return          A <code>ErrorResponseBuilder</code>
     * @throws UnknownRequestException
     */
    public CommonResponseBuilder getResponseBuilder(Request request, IPosPayEvent event) throws UnknownRequestException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating response builder for request: " + request.getClass());
        }
        // Event 1510 while the context is cancelled gets a cancel response.
        if (1510 == event.getEventId() && context.isCancelled()) {
            return new CancelResponseBuilder(request);
        }
        if (request instanceof AuthorisationRequest) {
            return new AuthorisationErrorResponseBuilder(event);
        }
        if (request instanceof CreditRequest) {
            return new CreditErrorResponseBuilder(event);
        }
        if (request instanceof DebitWithAuthCodeRequest) {
            return new DebitWithAuthCodeErrorResponseBuilder(event);
        }
        if (request instanceof DebitRequest) {
            return new DebitErrorResponseBuilder(event);
        }
        if (request instanceof CompletionRequest) {
            return new CompletionErrorResponseBuilder(event);
        }
        if (request instanceof TopUpRequest) {
            return new TopUpErrorResponseBuilder(event);
        }
        if (request instanceof VoidRequest) {
            return new VoidErrorResponseBuilder(event);
        }
        // Reached for request types without an error builder, so new request types need a branch
        // here as well.
        throw new UnknownRequestException("No error response builder found for " + request.getClass());
    }

    @Resource
    public void setActiveRequestMap(ConcurrentHashMap<String, Request> activeRequestMap) {
        this.activeRequestMap = activeRequestMap;
    }

    public ConcurrentHashMap<String, Request> getActiveRequestMap() {
        return activeRequestMap;
    }

    /**
     * Sets the context.
     * @param context
     */
    public void setContext(BridgeContext context) {
        this.context = context;
    }

    /**
     * Retrieve the BridgeContext.
     * @return The BridgeContext.
     */
    public BridgeContext getContext() {
        return context;
    }
}
