/*
 * Performs a deposit: the JSON body is validated and copied field by field into a
 * FinancialRequest, which is sent to the PosPay client. The numeric status the client returns is
 * then mapped to an HTTP reply. When the request gives no merchant, the merchant id falls back to
 * the one held in the autowired DataStore. Missing mandatory input raises IllegalArgumentException
 * and becomes a malformed-data reply; client lookup or data errors become an internal error.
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
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.net.HttpURLConnection;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DepositV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(DepositV1_0.class);
	
	/**
	 * Read only by getMerchantId, as the default merchant for deposits without a multiMerchantId.
	 */
	@Autowired
	private DataStore dataStore;
	
    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject jsonRequest) {
    	LogUtils logUtils = new LogUtils();
    	LOG.info("Handling deposit request " + logUtils.createPrintableJSONObject(jsonRequest).toString(3, 1));
    	try {
            FinancialRequest request = createFinancialRequest(jsonRequest);
            // Passed 0 and null alongside the request; only getResponse interprets the returned
            // status.
            long status = getPosPayClient().deposit(0, request, null);
            return getResponse(status);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to perform deposit", e);
            return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform deposit: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
        	LOG.error("Unable to perform deposit, " + e.getMessage());
            return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
                    HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform deposit: " + e.getMessage()));
        }
    }

    /**
     * Status 0 gives 202 Accepted with no body; any other value, e.g. 7, gives 409 Conflict with
     * an operation-aborted error quoting that status.
     */
    private APIServiceResponse getResponse(Long status) {
        if(status == 0L) {
            return new APIServiceResponse(HttpURLConnection.HTTP_ACCEPTED);
        }
        LOG.error("Process failed, received status: " + status);
        return new APIServiceResponse(HttpURLConnection.HTTP_CONFLICT, HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
    }

    /**
     * The mandatory fields are set first, so a missing posReference or amount throws before
     * setMultiMerchantId consults the DataStore.
     */
    private FinancialRequest createFinancialRequest(JSONObject request) throws DataAccessException {
        FinancialRequest financialRequest = new FinancialRequest();
        setMandatoryPosReference(request, financialRequest);
        setMandatoryAmount(request, financialRequest);
        setShiftNumber(request, financialRequest);
        setOperatorId(request, financialRequest);
        setMultiMerchantId(request, financialRequest);
        setPan(request, financialRequest);
        setOrderId(request, financialRequest);
        return financialRequest;
    }
    
    /**
     * The amount is read as an int and 0 counts as missing, so a zero deposit is rejected. The
     * amount type comes from getAmountType.
     */
    private void setMandatoryAmount(JSONObject request, FinancialRequest financialRequest) {
        if(request.containsKey("amount") && request.getInt("amount") != 0) {
            financialRequest.setAmount(new Amount(request.getInt("amount"), getAmountType(request)));
        } else {
        	LOG.error("Deposit request did not contain an amount");
        	throw new IllegalArgumentException("Amount is empty");
        }
        
    }

    /**
     * A present but empty posReference is rejected the same way as a missing one.
     */
    private void setMandatoryPosReference(JSONObject request, FinancialRequest financialRequest) {
        if(request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
            financialRequest.setPosRef(request.getString("posReference"));
        } else {
        	LOG.error("Deposit request did not contain a pos reference");
            throw new IllegalArgumentException("Pos reference is empty");
        }
    }

    private void setOrderId(JSONObject request, FinancialRequest financialRequest) {
        if(request.containsKey("orderId") && !request.getString("orderId").isEmpty()) {
            financialRequest.setOrderId(request.getString("orderId"));
        }
    }

    /**
     * A shift number of 0 is treated as absent and leaves the field unset.
     */
    private void setShiftNumber(JSONObject request, FinancialRequest financialRequest) {
        if(request.containsKey("shiftNumber") && request.getInt("shiftNumber") != 0) {
            financialRequest.setShiftNum(request.getInt("shiftNumber"));
        }
    }

    private void setOperatorId(JSONObject request, FinancialRequest financialRequest) {
        if(request.containsKey("operatorId") && !request.getString("operatorId").isEmpty()) {
            financialRequest.setOperId(request.getString("operatorId"));
        }
    }

    /**
     * Example: multiMerchantId 12 is used as is, while 0 or a missing key loads the merchant from
     * the DataStore, which may throw DataAccessException.
     */
    private void setMultiMerchantId(JSONObject request, FinancialRequest financialRequest) throws DataAccessException {
        if(request.containsKey("multiMerchantId") && request.getInt("multiMerchantId") != 0) {
            financialRequest.setMerchantId(request.getInt("multiMerchantId"));
        } else {
        	financialRequest.setMerchantId(getMerchantId());
        }
    }

    /**
     * A non-empty pan becomes manual card data built with null and 0 as the other two arguments;
     * without a pan, no manual card data is set.
     */
    private void setPan(JSONObject request, FinancialRequest financialRequest) {
        if(request.containsKey("pan") && !request.getString("pan").isEmpty()) {
            financialRequest.setManualCardData(new ManualCardData(request.getString("pan"), null, 0));
        }
    }

    private int getMerchantId() throws DataAccessException {
        return dataStore.getMerchant().getMerchantId();
    }
    
    /**
     * Defaults to 0 when amountType is absent; a present value is used as is.
     */
    private int getAmountType(JSONObject request) {
    	int amountType = 0;
    	if(request.containsKey("amountType")) {
    		amountType = request.getInt("amountType");
    	}
    	return amountType;
    }
    
    /**
     * Protected, so a subclass can override it to supply a different client.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}

}
