/*
 * Performs a late debit on the PosPay client from a JSON request. handleRequest builds a
 * FinancialRequest with createFinancialRequest and passes it to lateDebit on the client obtained
 * from CorePosPayClientProxy. It answers 202 with no body for status 0, and ILLEGEAL_REQUEST
 * otherwise. Missing required fields become MALFORMED_DATA, and client lookup or data-access
 * failures become INTERNAL_ERROR.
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
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Handles requests to perform a late debit.
 */
@Component
public class LateDebitV1_0 implements APIService {
	
	private final static Logger LOG = LoggerFactory.getLogger(LateDebitV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {

    	LogUtils logUtils = new LogUtils();
    	LOG.info("Handling late debit request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
    	
    	try {
			FinancialRequest financialRequest = createFinancialRequest(request);
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().lateDebit(0, financialRequest, null);
			
			// Every non-zero status gets the same ILLEGEAL_REQUEST answer, and the status value is
			// not included in the response.
			if (status != 0) {
				return new APIServiceResponse(HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(), HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Can not handle late debit request"));
			} else {
				return new APIServiceResponse(202);
			}
			
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to perform late debit", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(), HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform late debit: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			// Both the log line and the MALFORMED_DATA body carry the validation message, such as
			// "Pos reference is empty".
			LOG.error("Unable to perform late debit: {}", e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(), HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform late debit: " + e.getMessage()));
		}
    }
    
    /**
     * posReference and amount are required. Optional fields are set only when present and
     * non-empty, and multiMerchantId only when non-zero, so a value of 0 leaves the merchant id
     * unset.
     */
    private FinancialRequest createFinancialRequest(JSONObject request){
    	FinancialRequest financialRequest = new FinancialRequest();
    	
    	if(request.containsKey("posReference") && !request.getString("posReference").isEmpty()){
    		financialRequest.setPosRef(request.getString("posReference"));
    	}else{
    		LOG.error("LateDebit request dod not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
    	}
    	
    	// The amount is read as an int and 0 is rejected. For example, {"amount":0} throws "Amount
    	// is empty", while {"amount":250} becomes Amount(250, 0).
    	if(request.containsKey("amount") && request.getInt("amount") != 0){
    		financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
    	}else{
    		LOG.error("LateDebit request did not contain an amount");
			throw new IllegalArgumentException("Amount is empty");
    	}
    	
    	if(request.containsKey("arn") && !request.getString("arn").isEmpty()){
    		financialRequest.setArn(request.getString("arn"));
    	}
    	
    	if(request.containsKey("cardToken") && !request.getString("cardToken").isEmpty()){
    		financialRequest.setCardToken(request.getString("cardToken"));
    	}
    	
    	if(request.containsKey("multiMerchantId") && request.getInt("multiMerchantId") != 0){
    		financialRequest.setMerchantId(request.getInt("multiMerchantId"));
    	}
    	
    	if(request.containsKey("operatorId") && !request.getString("operatorId").isEmpty()){
    		financialRequest.setOperId(request.getString("operatorId"));
    	}
    	
    	if(request.containsKey("orderId") && !request.getString("orderId").isEmpty()){
    		financialRequest.setOrderId(request.getString("orderId"));
    	}
    	
    	return financialRequest;
    }
    
    
}
