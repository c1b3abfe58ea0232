/*
 * Starts a pre-authorization by validating a JSON request into a PreAuthRequest and passing it to
 * the PosPay client. handleRequest logs a printable copy of the request, builds the request object
 * with getPreAuthRequest, and calls getPreAuth on the client returned by getPosPayClient. Zero
 * status gives 202 with no body and a non-zero status gives ILLEGEAL_REQUEST. A missing field
 * gives MALFORMED_DATA, and client lookup or data-access failures give INTERNAL_ERROR.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetPreAuthV1_0 implements APIService {
	private static final Logger LOG = LoggerFactory.getLogger(GetPreAuthV1_0.class);
    
	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling get pre authorization request " + logUtils.createPrintableJSONObject(request).toString(3,1));
		try {
	   	    PreAuthRequest preAuthRequest = getPreAuthRequest(request);
	   	    long status = getPosPayClient().getPreAuth(0, preAuthRequest, null);

	   	    // Every non-zero status collapses into the same ILLEGEAL_REQUEST reply, so the
	   	    // client's code is not passed back to the caller.
	   	    if(status != 0)
				return new APIServiceResponse(HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(), HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Can not get pre auth"));

			return new APIServiceResponse(202);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to get pre auth", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(), HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform get pre auth: " +e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to get pre auth", e);
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(), HttpApiError.MALFORMED_DATA.getErrorObject("Unable to get pre auth: " +e.getMessage()));
		}
	}

    /**
     * Fields are checked in the order posReference, arn, multiMerchantId. The first one that is
     * missing or empty, or for the merchant id zero, throws IllegalArgumentException; e.g. a
     * request with posReference and arn but multiMerchantId 0 fails with "merchant id is empty".
     */
    private PreAuthRequest getPreAuthRequest(JSONObject request) {
    	PreAuthRequest preAuthRequest = new PreAuthRequest();

    	if(request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
			preAuthRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Get pre auth request did not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
		}

		if(request.containsKey("arn") && !request.getString("arn").isEmpty()){
			preAuthRequest.setArn(request.getString("arn"));
		}else {
			LOG.error("Get pre auth requires arn");
			throw new IllegalArgumentException("arn is empty");
		}

		if(request.containsKey("multiMerchantId") && request.getInt("multiMerchantId") != 0){
			preAuthRequest.setMerchantId(request.getInt("multiMerchantId"));
		}else {
			LOG.error("Get pre auth requires merchant id");
			throw new IllegalArgumentException("merchant id is empty");
		}

    	return preAuthRequest;
	}

	/**
	 * Protected, so a subclass can supply a different client; it declares the same lookup
	 * exceptions that handleRequest catches.
	 */
	protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}
}
