/*
 * Deserializes the request into a FinancialRequest and runs the client's deposit call with it,
 * using fixed 0 and null arguments. It returns the long result as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class DepositHandler extends BaseHandler {

    /**
     * These are the client-lookup exceptions that Handler.handle turns into 404 and 300 responses.
     */
    public static String handle(CoreIPosPayClient client, String request, String target) throws PosPayClientNotFoundException,
            MultiplePosPayClientException {

        long returnVal = client.deposit(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
        return serializeResponse(returnVal, Long.class);
    }
}
