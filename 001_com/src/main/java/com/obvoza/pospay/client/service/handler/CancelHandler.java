/*
 * Calls the client's cancel operation, ignoring the request body, and returns its Long result
 * wrapped as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class CancelHandler extends BaseHandler {
     
    protected static String handle(CoreIPosPayClient client, String request, String target) {
        Long returnVal = client.cancel();
        return serializeResponse(returnVal, Long.class);
    }
}
