/*
 * Deserializes the request into a PosPayRequest and passes it to the client's openPED with fixed 0
 * and null arguments. It returns the long result as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class OpenPEDHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {
        long returnVal = client.openPED(0, deserializeRequest(request, PosPayRequest.class).getObject(), null);
        return serializeResponse(returnVal, Long.class);
    }

}
