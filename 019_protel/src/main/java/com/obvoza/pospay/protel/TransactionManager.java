/*
 * Dispatches each incoming request to the handler the mapper selects for it, and turns any failure
 * into an error response.
 */
package com.obvoza.pospay.protel;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.handler.HandlerMapper;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransactionManager {
    private static final Logger LOG = LoggerFactory.getLogger(TransactionManager.class);
    private final HandlerMapper handlerMapper;
    private final ResponseHandler responseHandler;

    @Autowired
    public TransactionManager(HandlerMapper handlerMapper, ResponseHandler responseHandler) {
        this.handlerMapper = handlerMapper;
        this.responseHandler = responseHandler;
    }

    /**
     * Exceptions from the lookup or the handler are logged and passed with the request to the
     * response handler, so nothing reaches the caller. This includes a NullPointerException if the
     * mapper returns null.
     */
    public void processRequest(Request request) {
        try {
            handlerMapper.getHandler(request).handleRequest(request);
        } catch (Exception e) {
            LOG.error("Unable to handle request", e);
            responseHandler.handleResponseError(e, request);
        }
    }
}
