/*
 * Asks the client whether it is ready and returns the answer as the JSON string "true" or "false",
 * not as a boolean.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class IsReadyHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {   
        String returnVal = Boolean.toString(client.isReady());
        return serializeResponse(returnVal, String.class);
    }

}
