/*
 * Pings the server through the client with fixed arguments, ignoring the request body, and returns
 * the Long result wrapped as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class PingHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {
        Long returnVal = client.pingPosPayServer(0, 2, null);
        return serializeResponse(returnVal, Long.class);
    }

}
