/*
 * Fetches the merchant information from the client and returns it as JSON, using the object's
 * runtime class as the declared type.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class MerchantInformationHandler extends BaseHandler {

    public static String handle(CoreIPosPayClient client, String request, String target)
            throws MultiplePosPayClientException, PosPayClientNotFoundException {
        MerchantVo merchantVo = client.getMerchantInformation();
        // If the client returns null, getClass throws NullPointerException before anything is
        // serialized.
        return serializeResponse(merchantVo, merchantVo.getClass());
    }
}
