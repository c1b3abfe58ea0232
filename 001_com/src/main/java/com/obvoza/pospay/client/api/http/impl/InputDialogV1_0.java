/*
 * Answers an ECR input-dialog request by asking the PosPay client from CorePosPayClientProxy for a
 * response and turning it into an APIServiceResponse. A return value of 111 yields the
 * NO_INPUT_DIALOG_AVAILABLE error. Any other value returns the client's payload as a JSON body
 * with status 200. Client lookup and data-access failures become INTERNAL_ERROR responses that
 * carry the exception message.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Handles requests from the ECR for an input dialog.
 */
@Component
public class InputDialogV1_0 implements APIService {

    private static final Logger LOG = LoggerFactory.getLogger(InputDialogV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LOG.info("Handling input dialog request");

        APIServiceResponse apiServiceResponse;
        try {
            // The request's version, method and body are not used here: the client is always
            // queried with the same literal arguments. The returned ResponseVo carries both the
            // return value tested below and the payload.
            ResponseVo responseVo = getPosPayClient().getResponse(0, "IR", null);
            LOG.debug(responseVo.toString());
            // 111 means the client has no input dialog available
            if(responseVo.getRetVal() == 111L) {
                apiServiceResponse = new APIServiceResponse(HttpApiError.NO_INPUT_DIALOG_AVAILABLE.getHttpResponseCode(), HttpApiError.NO_INPUT_DIALOG_AVAILABLE.getErrorObject("The ECR requests an input dialog when the PosPay client has no one available"));
            } else { // the posPayClient replied with the required input dialog
                // The payload is parsed with JSONSerializer.toJSON and cast to JSONObject to
                // become the response body. Every return value other than 111 takes this path.
                apiServiceResponse = new APIServiceResponse(200, (JSONObject) JSONSerializer.toJSON(responseVo.getResponse()));
            }
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error(e.getMessage());
            // Only the three lookup and data-access exceptions are caught, and both the HTTP code
            // and the error body come from INTERNAL_ERROR.
            apiServiceResponse = new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(), HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
        }
        LOG.debug(apiServiceResponse.toString());
        return apiServiceResponse;
    }

    /**
     * Returns the PosPay client to send the request to.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        // This method is protected so a subclass can supply a different client. Each call asks the
        // proxy singleton again instead of keeping a reference.
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }
}
