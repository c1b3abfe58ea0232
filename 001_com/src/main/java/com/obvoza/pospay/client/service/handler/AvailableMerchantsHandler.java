/*
 * Asks the client proxy for the available merchants and returns the list as JSON; the request body
 * and target are not read.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.data.DataAccessException;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvailableMerchantsHandler extends BaseHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AvailableMerchantsHandler.class);

    @SuppressWarnings("unchecked")
    protected static String handle(CorePosPayClientProxy proxy, String request, String target) {
        try {
            // The proxy result is cast unchecked to a list of MerchantVo, and MerchantVo is the
            // type given to the serializer.
            List<MerchantVo> merchants = (List<MerchantVo>) proxy.getAvailableMerchants();
            return serializeResponse(merchants, MerchantVo.class);
        } catch (DataAccessException e) {
            // A data-access failure is only logged and null is returned, so Handler prints the
            // text null with status 200 instead of an error status.
            LOG.error("Could not retrieve merchant from database: ", e);
            return null;
        }
    }
}
