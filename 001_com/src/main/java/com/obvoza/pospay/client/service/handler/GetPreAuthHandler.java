/*
 * Deserializes the request into a PreAuthRequest and passes it to the client's getPreAuth with
 * fixed 0 and null arguments. It returns the long result as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class GetPreAuthHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {
        
        long returnVal = client.getPreAuth(0, deserializeRequest(request, PreAuthRequest.class).getObject(), null);
        
        return serializeResponse(returnVal, Long.class);
    }
}
