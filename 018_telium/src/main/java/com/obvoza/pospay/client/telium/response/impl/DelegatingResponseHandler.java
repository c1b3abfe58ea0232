/*
 * Routes each terminal response to the handler registered for its echo data, which is matched
 * against the server request id given at registration. Handlers are held as weak references keyed
 * by request id. Id 0 acts as a catch-all for responses whose echo data is missing or not
 * registered. When no live handler is found, the response is only logged.
 */
package com.obvoza.pospay.client.telium.response.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.response.ResponseTransactionDelegator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("mainResponseHandler")
@Lazy(false)
public class DelegatingResponseHandler implements ResponseHandler, ResponseTransactionDelegator {
    private final static Logger            LOG                  = LoggerFactory.getLogger(DelegatingResponseHandler.class);

    /**
     * Weak references do not keep handlers alive, so whoever registers a handler must hold its own
     * strong reference while responses are expected; otherwise lookups fall through to the default
     * handling. Entries are never removed here, and registering an id again replaces its handler.
     */
    Map<Long, WeakReference<ResponseHandler>> transactionIdHandlers = new HashMap<>();

    @Override
    public void handleResponse(CompleteResponse response, CardExtensionData cardExtensionData) {
        LOG.trace("Incoming response to handle");

        Long responseEchoData = response.getEchoData();
        if (responseEchoData == null) {
            responseEchoData = 0L;
        }

        LOG.trace(response.toString());

        // fall back to the handler registered for echo data 0
        WeakReference<ResponseHandler> weakRef = transactionIdHandlers.get(responseEchoData);
        if (weakRef == null) {
            weakRef = transactionIdHandlers.get(0L);
        }
        if (weakRef != null && weakRef.get() != null) {
            ResponseHandler responseHandler = weakRef.get();
            responseHandler.handleResponse(response, cardExtensionData);
        } else {
            defaultResponseHandling(response);
        }
    }

    private void defaultResponseHandling(CompleteResponse response) {
        LOG.error("Got response with unknown response handler. Either transaction id is unknown, or the response comes after a timeout.");
        if (LOG.isDebugEnabled()) {
            LOG.debug(response.toString());
        }
    }

    @Override
    public void register(Long serverRequestId, ResponseHandler responseHandler) {
        transactionIdHandlers.put(serverRequestId, new WeakReference<>(responseHandler));
    }

}
