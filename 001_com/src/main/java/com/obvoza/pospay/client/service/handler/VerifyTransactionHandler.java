/*
 * Handles a serialized verify-transaction call by turning the request into a boolean flag, passing
 * it to verifyTransaction and serializing the returned Long.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class VerifyTransactionHandler extends  BaseHandler {


    protected static String handle( CoreIPosPayClient client, String request, String target){
        String input = (String) deserializeRequest(request, String.class).getObject();
        // parseBoolean gives true only for "true" in any case; any other text, including null,
        // gives false.
        boolean inputResult = Boolean.parseBoolean(input);
        Long retVal = client.verifyTransaction(inputResult);
        return serializeResponse(retVal,Long.class);
    }
}
