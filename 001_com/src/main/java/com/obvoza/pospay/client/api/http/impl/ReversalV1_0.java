/*
 * Handles reversal requests by turning the JSON body into a ReversalRequest and passing it to the
 * PosPay client's reverseTransaction call. The client is fetched through CorePosPayClientProxy on
 * each request. getResponse maps the returned status and distinguishes only success from failure.
 * A missing or empty posReference becomes a malformed-data response, while client lookup and
 * data-access failures become internal-error responses.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.ReversalRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ReversalV1_0 implements APIService {

    private static final Logger LOG = LoggerFactory.getLogger(ReversalV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LogUtils logUtils = new LogUtils();
        LOG.info("Handling reversal request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
        try {
            ReversalRequest posPayRequest = createReversalRequest(request);
            // 0 and null are fixed arguments; only the ReversalRequest varies.
            Long status = getPosPayClient().reverseTransaction(0, posPayRequest, null);
            return getResponse(status);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to perform reversal", e);
            return new APIServiceResponse(
                    HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform reversal: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            // Logged with the message only, without the stack trace.
            LOG.error("Unable to perform reversal {}", e.getMessage());
            return new APIServiceResponse(
                    HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
                    HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform reversal: " + e.getMessage()));
        }
    }

    /**
     * posReference is the only required field and must be non-empty. amount, multiMerchantId,
     * operatorId, shiftNumber and orderId are copied only when their keys are present.
     */
    private ReversalRequest createReversalRequest(JSONObject request) {
        ReversalRequest reversalRequest = new ReversalRequest();

        if (!request.containsKey("posReference") || request.getString("posReference").isEmpty()) {
            LOG.error("Reversal request did not contain a pos reference");
            throw new IllegalArgumentException("Pos reference is empty");
        }
        reversalRequest.setPosRef(request.getString("posReference"));

        // The request's amount is stored as the previous amount, and unlike posReference it is not
        // checked, so 0 is accepted.
        if (request.containsKey("amount")) {
            reversalRequest.setPreviousAmount(request.getInt("amount"));
        }

        if (request.containsKey("multiMerchantId")) {
            reversalRequest.setMerchantId(request.getInt("multiMerchantId"));
        }

        if (request.containsKey("operatorId")) {
            reversalRequest.setOperId(request.getString("operatorId"));
        }

        if (request.containsKey("shiftNumber")) {
            reversalRequest.setShiftNum(request.getInt("shiftNumber"));
        }

        if (request.containsKey("orderId")) {
            reversalRequest.setOrderId(request.getString("orderId"));
        }

        return reversalRequest;
    }

    /**
     * Status 0 gives 202 Accepted. Every other value, including 110, gives 409 Conflict with an
     * OPERATION_ABORTED error quoting the status, for example "Process failed, received status:
     * 3".
     */
    private APIServiceResponse getResponse(Long status) {
        if (status == 0) {
            return new APIServiceResponse(HttpServletResponse.SC_ACCEPTED);
        }

        LOG.error("Process failed, received status: " + status);
        return new APIServiceResponse(
                HttpServletResponse.SC_CONFLICT,
                HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
    }

    /**
     * Protected, so a subclass can supply a different client in place of the one from the proxy
     * singleton.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }
}
