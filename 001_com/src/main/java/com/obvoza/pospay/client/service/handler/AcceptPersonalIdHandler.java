/*
 * Forwards a yes/no answer, sent as a JSON-wrapped string, to the client's acceptPersonalId call
 * and returns its Long result as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class AcceptPersonalIdHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {   
        String input = deserializeRequest(request, String.class).getObject();
        // Only "true", in any letter case, gives true; any other text or null gives false.
        boolean inputResult = Boolean.parseBoolean(input);
        Long retVal = client.acceptPersonalId(inputResult);
        return serializeResponse(retVal, Long.class);
    }

}
