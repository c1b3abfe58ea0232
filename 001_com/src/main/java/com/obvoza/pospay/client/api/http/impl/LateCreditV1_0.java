/*
 * Performs a late credit on the PosPay client from a JSON request. handleRequest first maps the
 * request into a FinancialRequest through createFinancialRequest. It then calls lateCredit on the
 * client found through CorePosPayClientProxy and maps the status: 0 gives 202 with no body, and
 * anything else gives ILLEGEAL_REQUEST. Validation failures surface as IllegalArgumentException
 * and become MALFORMED_DATA, while client lookup and data-access failures become INTERNAL_ERROR.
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
 * Handles requests to perform a late credit.
 */
@Component
public class LateCreditV1_0 implements APIService {
	
	private final static Logger LOG = LoggerFactory.getLogger(LateCreditV1_0.class);

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {

    	LogUtils logUtils = new LogUtils();
    	// The log line is built from the JSONObject returned by LogUtils.createPrintableJSONObject
    	// rather than from the raw request, using the json-lib indented toString form.
    	LOG.info("Handling late credit request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
    	
    	try {
			FinancialRequest financialRequest = createFinancialRequest(request);
			Long status = CorePosPayClientProxy.getInstance().getPosPayClient().lateCredit(0, financialRequest, null);
			
			// Every non-zero status gets the same ILLEGEAL_REQUEST answer, and the status value
			// itself is not included in the response.
			if (status != 0) {
				return new APIServiceResponse(HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(), HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Can not handle late credit request"));
			} else {
				return new APIServiceResponse(202);
			}
			
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to perform late credit", e);
			
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(), HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform late credit: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to perform late credit, posreference is missing");
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(), HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform late credit: " + e.getMessage()));
		}

    }
    
    /**
     * posReference and amount are required and throw IllegalArgumentException when absent or
     * empty. The other fields are copied only when present and non-empty, and multiMerchantId only
     * when non-zero. For example, {"posReference":"R1","amount":1500} yields posRef R1 and
     * Amount(1500, 0), with every optional field left unset.
     */
    private FinancialRequest createFinancialRequest(JSONObject request){
    	FinancialRequest financialRequest = new FinancialRequest();
    	
    	if(request.containsKey("posReference") && !request.getString("posReference").isEmpty()){
    		financialRequest.setPosRef(request.getString("posReference"));
    	}else{
    		LOG.error("Late credit request did not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
    	}
    	
    	// The amount must be present, non-null and not an empty string before getInt reads it. A
    	// value of 0 passes this check and is sent on to the client.
    	if(request.containsKey("amount") && request.get("amount") != null && !"".equals(request.get("amount"))){
    		financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
    	}else{
    		LOG.error("Late credit request did not contain a amount");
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
