/*
 * Passes the string unwrapped from the JSON request to the client's cancelInput call and returns
 * the Long result as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class CancelInputHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {   
        Long returnVal = client.cancelInput(deserializeRequest(request, String.class).getObject());
        return serializeResponse(returnVal, Long.class);
    }
    
}
