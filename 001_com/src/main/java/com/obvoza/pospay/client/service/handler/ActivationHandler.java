/*
 * Deserializes the request body into a FinancialRequest and passes it to the client's activation
 * call with fixed 0 and null arguments. It returns the long result wrapped as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

/**
 * Handles incoming calls from the HttpServer for the activation method.
 * 
 */
public class ActivationHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {
        long returnVal = client.activation(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
        return serializeResponse(returnVal, Long.class);
    }

}
