/*
 * Handles the read-card-quietly API call by asking the PosPay client, fetched through
 * CorePosPayClientProxy, to read a card. A zero status from the client becomes an empty 200 OK
 * response. Any other status becomes an error response saying the client has no running input
 * dialog. Failures to locate exactly one client, or to reach data storage, are logged and turned
 * into an internal-error response carrying the exception message.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.pos.pospayinterface.CorePosPayClientProxy;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ReadCardQuietlyV1_0 implements APIService {

    public static final Logger LOG = LoggerFactory.getLogger(ReadCardQuietlyV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LOG.info("Handling get card info request");
        try {
            // All three arguments are passed as null, and the result is only tested for zero or
            // non-zero.
            long status = getPosPayClient().readCardQuietly(null, null, null);
            if (status != 0)
                return new APIServiceResponse(
                    HttpApiError.NO_INPUT_DIALOG_AVAILABLE.getHttpResponseCode(),
                    HttpApiError.NO_INPUT_DIALOG_RUNNING.getErrorObject("PosPay client has no running input dialog it is expecting a response for")
                );

            return new APIServiceResponse(HttpServletResponse.SC_OK);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error(e.getMessage());

            return new APIServiceResponse(
                    HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
        }
    }

    /**
     * Protected, so a subclass can supply a different client. Each call goes through the proxy
     * singleton again rather than caching a client.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }
}
