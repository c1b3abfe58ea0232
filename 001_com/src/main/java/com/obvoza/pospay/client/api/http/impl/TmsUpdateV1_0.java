/*
 * Requests a TMS update from the PosPay client. handleRequest logs the request and builds a
 * TmsUpdateRequest whose merchant id comes from the request's multiMerchantId or, failing that,
 * from the merchant stored in DataStore. It then reads the tmsUpdateServer value and passes both
 * to requestTmspdate. Status 0 yields 202, while any other status, an IllegalArgumentException,
 * and client lookup or data errors each map to their own HttpApiError.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.TmsUpdateRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TmsUpdateV1_0 implements APIService {


    private static final Logger LOG = LoggerFactory.getLogger(TmsUpdateV1_0.class);

    /**
     * Source of the default merchant id used when the request carries no multiMerchantId.
     */
    @Autowired
    DataStore dataStore;
    
    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LogUtils logUtils = new LogUtils();
        LOG.info("Handling TMS update request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
        try {
            TmsUpdateRequest ppRequest = getPosPayRequest(request);
            // tmsUpdateServer must be present in the request as an integer, because the value is
            // cast to Integer and unboxed to int.
            int tmsToUse = (Integer) request.get("tmsUpdateServer");
            long status = CorePosPayClientProxy.getInstance().getPosPayClient().requestTmspdate(0, tmsToUse,
                    ppRequest, null);
            // A non-zero status is reported as ILLEGEAL_REQUEST rather than as a server error,
            // with a fixed message that does not include the status.
            if (status != 0L)
                    return new APIServiceResponse(HttpApiError.ILLEGEAL_REQUEST .getHttpResponseCode(),
                            HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Can not get TMS update response"));
            return new APIServiceResponse(202);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to request TMS update, " + e.getMessage());
            return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to request TMS update, " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            LOG.error("Unable to request TMS update, " + e.getMessage());
            return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
                    HttpApiError.MALFORMED_DATA.getErrorObject("Unable to request TMS update, " + e.getMessage()));
		}
    }

    private TmsUpdateRequest getPosPayRequest(JSONObject request) {
        TmsUpdateRequest ppReq = new TmsUpdateRequest();
        // multiMerchantId takes precedence; for example, {"multiMerchantId": 7} sets merchant 7
        // without touching DataStore.
        if (request.containsKey("multiMerchantId")) {
            ppReq.setMerchantId(request.getInt("multiMerchantId"));
        } else
            ppReq.setMerchantId(getMerchantId());
        return ppReq;
    }

    /**
     * A DataAccessException here is logged and swallowed, so the request goes out with merchant id
     * 0 instead of failing.
     */
    private int getMerchantId() {
        try {
            return dataStore.getMerchant().getMerchantId();
        } catch (DataAccessException e) {
            LOG.error("Failed to get merchant id from database", e);
            return 0;
        }
    }
}
