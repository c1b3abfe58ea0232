/*
 * Handles a send-input API call by passing the whole request JSON, as a string, to the PosPay
 * client found through CorePosPayClientProxy, and turns the client's numeric return into an
 * APIServiceResponse. A zero return yields 200 with no body, and any other value yields
 * NO_INPUT_DIALOG_RUNNING. A failure to locate the client or to read data yields INTERNAL_ERROR
 * carrying the exception message.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SendInputV1_0 implements APIService {

    private static final Logger LOG = LoggerFactory.getLogger(SendInputV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LogUtils logUtils = new LogUtils();
        // The request is logged through LogUtils.createPrintableJSONObject rather than directly,
        // printed with an indent factor of 3 and a starting indent of 1.
        LOG.info("Handling send input request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
        try {
            Long retrunVal = getPosPayClient().sendInput(request.toString());
            if (retrunVal != 0L)
                return new APIServiceResponse(HttpApiError.NO_INPUT_DIALOG_RUNNING.getHttpResponseCode(),
                        HttpApiError.NO_INPUT_DIALOG_RUNNING
                                .getErrorObject("PosPay client has no running input dialog it is expecting a response for"));
            return new APIServiceResponse(200);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error(e.getMessage());
            return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
        }
    }

    /**
     * The client is looked up again on every call; because the method is protected, a subclass can
     * override it to supply another client.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }
}
