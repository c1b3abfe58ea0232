/*
 * Asks the PosPay client to stop reading a card quietly and translates its return code into an
 * HTTP reply. Codes 0 and 408 give 202, 101 gives OPERATION_ABORTED, and every other code gives
 * CAN_NOT_CANCEL. Client lookup or data failures give INTERNAL_ERROR with the exception message.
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

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class StopReadCardQuietlyV1_0 implements APIService {
    private static Logger LOG = LoggerFactory.getLogger(StopReadCardQuietlyV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LOG.info("Handling 'stop read card quietly' request");
        try {
            // The request JSON is ignored, and all three arguments are passed as null.
            Long returnVal = getPosPayClient().stopReadCardQuietly(null, null, null);
            // Both 0 and 408 count as accepted, so the caller sees 202 for either.
            if (returnVal == 408L  || returnVal == 0L) {
                return new APIServiceResponse(202);
            }
            if(returnVal == 101L)
                return new APIServiceResponse(HttpApiError.OPERATION_ABORTED.getHttpResponseCode(),
                        HttpApiError.OPERATION_ABORTED.getErrorObject("Cancel is already initiated"));

            // Any code not matched above ends here; for example, a return of 7 yields
            // CAN_NOT_CANCEL with "Cancel is not allowed".
            return new APIServiceResponse(HttpApiError.CAN_NOT_CANCEL .getHttpResponseCode(),
                    HttpApiError.CAN_NOT_CANCEL.getErrorObject("Cancel is not allowed"));

        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to cancel transaction", e);
            return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(), HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
        }
    }

    /**
     * The client is fetched fresh on each request; because the method is protected, a subclass can
     * substitute another client.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }
}
