/*
 * Triggers the sending of offline transactions on the PosPay client and reports the outcome.
 * getResponse maps status 0 to 202 and any other status to 409. Failures to find the client or to
 * access data become INTERNAL_ERROR, with the exception message appended.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SendOfflinesV1_0 implements APIService {


    private static final Logger LOG = LoggerFactory.getLogger(SendOfflinesV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LOG.info("Handling SendOfflines Request");
        try {
            // The request body is not read; the client is called with fixed arguments.
            long status = CorePosPayClientProxy.getInstance().getPosPayClient().sendOfflines(0, null);
            return getResponse(status);
        } catch (PosPayClientNotFoundException| MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to send offlines", e);
            return new APIServiceResponse(
            		HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
            		HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to send offlines: " + e.getMessage()));
        }
    }

    /**
     * The 409 code is set directly here rather than taken from OPERATION_ABORTED, which only
     * supplies the error object; for example, status 5 gives 409 with "Process failed, received
     * status: 5".
     */
    private APIServiceResponse getResponse(Long status) {
        if (status == 0L)
            return new APIServiceResponse(202);
        LOG.error("Process failed, received status: " + status);
        return new APIServiceResponse(409, HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
    }
}
