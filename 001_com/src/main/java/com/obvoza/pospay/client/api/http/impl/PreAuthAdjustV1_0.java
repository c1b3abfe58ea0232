/*
 * Adjusts an existing pre-authorization. handleRequest validates the JSON body into a
 * PreAuthRequest, passes it to preAuthAdjust on the PosPay client and maps the status to a
 * response. Missing required fields raise IllegalArgumentException and become MALFORMED_DATA.
 * Client lookup and data access failures become INTERNAL_ERROR, and a non-zero status becomes an
 * ILLEGEAL_REQUEST response. The getString and getInt helpers read optional fields without
 * failing.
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

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PreAuthAdjustV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(PreAuthAdjustV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling pre authorization adjust request "
				+ logUtils.createPrintableJSONObject(request).toString(3, 1));
		try {
			// Validation runs before the client is looked up, so a malformed body is rejected
			// without contacting the PosPay client.
			PreAuthRequest preAuthRequest = createPreAuthRequest(request);
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().preAuthAdjust(0, preAuthRequest,
					null);
			if (status != 0) {
				return getErrorResponse(status);
			} else {
				return new APIServiceResponse(202);
			}
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			return handleExceptions(e);
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to adjust pre auth: {}", e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject("Unable to adjust pre auth: " + e.getMessage()));
		}
	}

	/**
	 * posReference, amount and arn are required, and each must be present and non-empty. They are
	 * checked in that order, so a body missing both amount and arn fails with "amount is empty".
	 * The other keys are optional and copied only when present.
	 */
	private PreAuthRequest createPreAuthRequest(JSONObject request) {
		PreAuthRequest preAuthRequest = new PreAuthRequest();
		if (request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
			preAuthRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Adjusting pre authorization requires a pos reference");
			throw new IllegalArgumentException("pos reference is empty");
		}
		if (request.containsKey("amount") && !request.getString("amount").isEmpty()) {
			// The amount is read as an integer, so {"amount":1250} gives an Amount of 1250, with 0
			// fixed as the second argument.
			preAuthRequest.setAmount(new Amount(request.getInt("amount"), 0));
		} else {
			LOG.error("Adjusting pre authorization requires an amount");
			throw new IllegalArgumentException("amount is empty");
		}
		if (request.containsKey("arn") && !request.getString("arn").isEmpty()) {
			preAuthRequest.setArn(getString(request, "arn"));
		} else {
			LOG.error("Adjusting pre authorization requires arn");
			throw new IllegalArgumentException("arn is empty");
		}
		if (request.containsKey("multiMerchantId")) {
			// getInt yields 0 when multiMerchantId is present but not an integer, so such a value
			// still sets the merchant id, to 0.
			preAuthRequest.setMerchantId(getInt(request, "multiMerchantId"));
		}
		if (request.containsKey("operatorId")) {
			preAuthRequest.setOperId(getString(request, "operatorId"));
		}
		if (request.containsKey("orderId")) {
			preAuthRequest.setOrderId(getString(request, "orderId"));
		}
		return preAuthRequest;
	}

	/**
	 * Only statuses 110, 299, 101, 111 and 150 get an explanatory body. Any other non-zero status
	 * returns the ILLEGEAL_REQUEST code with a null body.
	 */
	private APIServiceResponse getErrorResponse(long status) {
		int httpResponseCode = HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode();
		JSONObject jsonResponse = null;
		if (status == 110) {
			jsonResponse = HttpApiError.INTERNAL_ERROR.getErrorObject("INVALID_PARAMETER");
		} else if (status == 299) {
			jsonResponse = HttpApiError.INTERNAL_ERROR.getErrorObject("PROCESS_FAILED_TO_START");
		} else if (status == 101) {
			jsonResponse = HttpApiError.INTERNAL_ERROR.getErrorObject("PosPay is busy");
		} else if (status == 111) {
			jsonResponse = HttpApiError.INTERNAL_ERROR
					.getErrorObject("Input was not expected, will not perform action requested");
		} else if (status == 150) {
			jsonResponse = HttpApiError.INTERNAL_ERROR.getErrorObject("Cannot communicate with terminal");
		}
		return new APIServiceResponse(httpResponseCode, jsonResponse);
	}

	private APIServiceResponse handleExceptions(Exception e) {
		LOG.error(e.getMessage());
		return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
				HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
	}

	/**
	 * Returns null instead of throwing when the value cannot be read as a string.
	 */
	private String getString(JSONObject request, String key) {
		try {
			return request.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Returns 0 instead of throwing when the value cannot be read as an int.
	 */
	private int getInt(JSONObject request, String key) {
		try {
			return request.getInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}
}
