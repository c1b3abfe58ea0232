/*
 * Turns a JSON recurring-payment-card-token request into a FinancialRequest and hands it to the
 * PosPay client located through CorePosPayClientProxy. handleRequest logs the request, builds the
 * FinancialRequest, calls the client and then maps the returned status to an HTTP response through
 * getResponse. Validation failures surface as IllegalArgumentException and become malformed-data
 * responses. Client lookup or data-access failures become internal-error responses.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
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
public class RecurringPaymentCardTokenV1_0 implements APIService {

    private static final Logger LOG = LoggerFactory.getLogger(RecurringPaymentCardTokenV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LogUtils logUtils = new LogUtils();
        // The request passes through LogUtils.createPrintableJSONObject before printing, and the
        // JSON is rendered with indent factor 3 and starting indent 1.
        LOG.debug("Handling RecurringPaymentCardToken request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
        try {

            FinancialRequest financialRequest = createFinancialRequest(request);
            // The first argument is fixed at 0 and the last at null, so only the built
            // FinancialRequest varies from call to call.
            Long status = getPosPayClient().recurringPaymentCardToken(0, financialRequest, null);
            return getResponse(status);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to perform RecurringPaymentCardToken", e);
            return new APIServiceResponse(
                    HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform RecurringPaymentCardToken: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            LOG.error("Unable to perform RecurringPaymentCardToken: {}", e.getMessage());
            return new APIServiceResponse(
                    HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
                    HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform RecurringPaymentCardToken: " + e.getMessage()));
        }
    }

    /**
     * Only posReference is required. multiMerchantId, operatorId and shiftNumber are copied when
     * present and otherwise keep the FinancialRequest defaults.
     */
    private FinancialRequest createFinancialRequest(JSONObject request) {

        FinancialRequest financialRequest = new FinancialRequest();
        // No amount is read from the request; an Amount built with its no-argument constructor is
        // attached on every call.
        financialRequest.setAmount(new Amount());

        // A key that is present but holds an empty string is rejected the same way as a missing
        // key.
        if (!request.containsKey("posReference") || request.getString("posReference").isEmpty()) {
            LOG.error("RecurringPaymentCardToken request did not contain a pos reference");
            throw new IllegalArgumentException("Pos reference is empty");
        }
        financialRequest.setPosRef(request.getString("posReference"));

        if(request.containsKey("multiMerchantId")) {
            financialRequest.setMerchantId(request.getInt("multiMerchantId"));
        }

        if(request.containsKey("operatorId")) {
            financialRequest.setOperId(request.getString("operatorId"));
        }

        if(request.containsKey("shiftNumber")) {
            financialRequest.setShiftNum(request.getInt("shiftNumber"));
        }

        return financialRequest;
    }

    /**
     * Status 0 gives 202 Accepted with no body, and 110 gives 403 Forbidden. Every other value,
     * for example 5, gives 409 Conflict. Both failure responses carry an OPERATION_ABORTED error
     * that quotes the status.
     */
    private APIServiceResponse getResponse(Long status) {
        if (status == 0) {
            return new APIServiceResponse(HttpServletResponse.SC_ACCEPTED);
        } else if (status == 110) {
            LOG.error("Process failed, received status: " + status);
            return new APIServiceResponse(
                    HttpServletResponse.SC_FORBIDDEN,
                    HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
        }

        LOG.error("Process failed, received status: " + status);
        return new APIServiceResponse(
                HttpServletResponse.SC_CONFLICT,
                HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
    }

    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }
}
