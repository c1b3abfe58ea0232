/*
 * Calls the client's closePED with fixed 0 and null arguments, ignoring the request, and returns
 * the long result as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ClosePEDHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {
        long returnVal = client.closePED(0, null);
        return serializeResponse(returnVal, Long.class);
    }

}
