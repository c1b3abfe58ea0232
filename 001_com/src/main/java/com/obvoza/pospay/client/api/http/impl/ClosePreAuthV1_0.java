/*
 * Closes an existing pre-authorization. The JSON body is validated and copied into a
 * PreAuthRequest, which is passed to the PosPay client taken from the proxy singleton. A missing
 * mandatory field raises IllegalArgumentException and becomes a malformed-data reply, and client
 * or data failures become an internal error. A non-zero client status becomes an illegal-request
 * reply, and status 0 gives 202 Accepted.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.net.HttpURLConnection;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ClosePreAuthV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(ClosePreAuthV1_0.class);
	
	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		// The body is logged through LogUtils.createPrintableJSONObject rather than as received;
		// toString(3, 1) is json-lib's indented form.
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling close pre authorization request " + logUtils.createPrintableJSONObject(request).toString(3, 1));

		try {
			// Built before the client is looked up, so a malformed body is rejected without
			// touching the client.
			PreAuthRequest preAuthRequest = createPreAuthRequest(request);
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().closePreAuth(0, preAuthRequest, null);
			if(status != 0L) {
				return new APIServiceResponse(HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(),
										HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Can not close pre auth"));
			}
			return new APIServiceResponse(HttpURLConnection.HTTP_ACCEPTED);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to close pre auth", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform close pre auth: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to close pre auth: {}", e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject("Unable to close pre auth: " + e.getMessage()));
		}
	}
	
	/**
	 * posReference, amount and arn are mandatory and checked in that order, so the first missing
	 * one decides the error message. multiMerchantId, operatorId and orderId are optional and left
	 * unset when absent.
	 */
	private PreAuthRequest createPreAuthRequest(JSONObject request) {
		PreAuthRequest preAuthRequest = new PreAuthRequest();
		if(request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
			preAuthRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Close pre auth requires posReference");
			throw new IllegalArgumentException("pos reference is empty");
		}
		// The amount must be present as a non-empty string, is then read as an int, and is wrapped
		// with 0 as the second Amount argument.
		if(request.containsKey("amount") && !request.getString("amount").isEmpty()) {
			preAuthRequest.setAmount(new Amount(request.getInt("amount"), 0));
		} else {
			LOG.error("Close pre auth requires an amount");
			throw new IllegalArgumentException("amount is empty");
		}
		if(request.containsKey("arn") && !request.getString("arn").isEmpty()) {
			preAuthRequest.setArn(request.getString("arn"));
		} else {
			LOG.error("Close pre auth requires arn");
			throw new IllegalArgumentException("arn is empty");
		}
		// A multiMerchantId of 0 counts as absent and leaves the merchant unset.
		if(request.containsKey("multiMerchantId") && request.getInt("multiMerchantId") != 0) {
			preAuthRequest.setMerchantId(request.getInt("multiMerchantId"));
		}
		if(request.containsKey("operatorId") && !request.getString("operatorId").isEmpty()) {
			preAuthRequest.setOperId(request.getString("operatorId"));
		}
		if(request.containsKey("orderId") && !request.getString("orderId").isEmpty()) {
			preAuthRequest.setOrderId(request.getString("orderId"));
		}
		return preAuthRequest;
	}

}
