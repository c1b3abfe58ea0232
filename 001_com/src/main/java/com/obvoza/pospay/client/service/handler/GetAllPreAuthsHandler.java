/*
 * Handles a serialized get-all-pre-auths call: deserializes the request into a PosPayRequest,
 * passes it to getAllPreAuths with 0 and null, and serializes the returned long.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class GetAllPreAuthsHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {
        long returnVal  =  client.getAllPreAuths(0, (PosPayRequest)deserializeRequest(request, PosPayRequest.class).getObject(), null);
        return serializeResponse(returnVal,Long.class);
    }
}
