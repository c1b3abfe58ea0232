/*
 * Handles refund requests: the JSON body is validated and copied into a FinancialRequest, which is
 * passed to the PosPay client's returnOfGoods call. The client is looked up on every request
 * through CorePosPayClientProxy, and getResponse maps the numeric status it returns to an HTTP
 * response. Missing mandatory fields raise IllegalArgumentException inside createFinancialRequest,
 * which handleRequest catches and reports as malformed data. Client lookup and data-access
 * exceptions become internal-error responses.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.ManualCardData;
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
public class RefundV1_0 implements APIService {

    private static final Logger LOG = LoggerFactory.getLogger(RefundV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LogUtils logUtils = new LogUtils();
        LOG.debug("Handling refund request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
        try {
            FinancialRequest financialRequest = createFinancialRequest(request);
            // 0 and null are fixed for every refund; only the FinancialRequest carries request
            // data.
            Long status = getPosPayClient().returnOfGoods(0,
                    financialRequest, null);
            return getResponse(status);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to perform refund", e);
            return new APIServiceResponse(
                    HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform refund: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            LOG.error("Unable to perform refund: {}", e.getMessage());
            return new APIServiceResponse(
                    HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
                    HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform refund: " + e.getMessage()));
        }
    }

    /**
     * posReference and a non-zero amount are mandatory and are checked in that order, so a request
     * missing both reports only the missing pos reference. All other fields are optional and are
     * copied only when their key is present.
     */
    private FinancialRequest createFinancialRequest(JSONObject request) {
        FinancialRequest financialRequest = new FinancialRequest();

        if (!request.containsKey("posReference") || request.getString("posReference").isEmpty()) {
            LOG.error("Refund request did not contain a pos reference");
            throw new IllegalArgumentException("Pos reference is empty");
        }
        financialRequest.setPosRef(request.getString("posReference"));

        // Only zero or absence is rejected; a negative amount passes through unchanged.
        if (!request.containsKey("amount") || request.getInt("amount") == 0) {
            LOG.error("Refund request did not contain an amount");
            throw new IllegalArgumentException("Amount is empty");
        }
        // Amount, VAT amount and cashback amount each wrap the integer from the request, with
        // second constructor arguments 0, 3 and 1 respectively. For example, "amount": 1500
        // becomes new Amount(1500, 0).
        financialRequest.setAmount(new Amount(request.getInt("amount"), 0));

        if(request.containsKey("multiMerchantId")) {
            financialRequest.setMerchantId(request.getInt("multiMerchantId"));
        }

        if(request.containsKey("operatorId")) {
            financialRequest.setOperId(request.getString("operatorId"));
        }

        if(request.containsKey("shiftNumber")) {
            financialRequest.setShiftNum(request.getInt("shiftNumber"));
        }

        if (request.containsKey("orderId")) {
            financialRequest.setOrderId(request.getString("orderId"));
        }

        if (request.containsKey("vatAmount")) {
            financialRequest.setVatAmount(new Amount(request.getInt("vatAmount"), 3));
        }

        // A supplied pan is wrapped by getManualCardData; without the key, no ManualCardData is
        // set.
        if (request.containsKey("pan")) {
            financialRequest.setManualCardData(getManualCardData(request.getString("pan")));
        }
        if (request.containsKey("cashbackAmount")) {
            financialRequest.setCashBackAmount(new Amount(request.getInt("cashbackAmount"), 1));
        }

        return financialRequest;
    }

    /**
     * Only the pan is filled in; the other two ManualCardData constructor arguments are fixed at
     * null and 0.
     */
    private ManualCardData getManualCardData(String pan) {
        return new ManualCardData(pan, null, 0);
    }

    /**
     * Status 0 maps to 202 Accepted and 110 maps to 403 Forbidden. Any other status, such as 7,
     * maps to 409 Conflict. Both failure responses use an OPERATION_ABORTED error whose message
     * includes the status.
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

    /**
     * Protected, so a subclass can supply a different client in place of the one from the proxy
     * singleton.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }
}
