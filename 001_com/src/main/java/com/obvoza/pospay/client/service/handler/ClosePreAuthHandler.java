/*
 * Handles a serialized close-pre-auth call: deserializes the request into a PreAuthRequest, passes
 * it to closePreAuth with 0 and null, and serializes the long result.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ClosePreAuthHandler extends BaseHandler {


    protected static String handle(CoreIPosPayClient client, String request, String target) {
        long returnVal =  client.closePreAuth(0, (PreAuthRequest)deserializeRequest(request, PreAuthRequest.class).getObject(), null);
        return serializeResponse(returnVal,Long.class);
    }
}
