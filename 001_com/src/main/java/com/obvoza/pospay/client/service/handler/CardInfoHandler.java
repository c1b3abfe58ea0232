/*
 * Calls the client's getCardInfo with three null arguments, ignoring the request, and returns the
 * long result wrapped as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class CardInfoHandler extends BaseHandler {

    protected static String handle(CoreIPosPayClient client, String request, String target) {   
        long returnVal = client.getCardInfo(null, null, null);
        return serializeResponse(returnVal, Long.class);
    }

}
