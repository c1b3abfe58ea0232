/*
 * Starts a card pre-authorization from a JSON request. handleRequest builds a FinancialRequest and
 * sends it through preAuth on the PosPay client. One response variable starts as 202 and is
 * replaced on a non-zero status or a caught exception, so every path is logged at debug level
 * before returning. Requests lacking posReference or amount become MALFORMED_DATA responses.
 * Client lookup and data access failures become INTERNAL_ERROR.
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

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PreAuthorizationV1_0 implements APIService {
	private static final Logger LOG = LoggerFactory.getLogger(PreAuthorizationV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling pre authorization request " + logUtils.createPrintableJSONObject(request).toString(3, 1));

		// This default stays 202 only when building the request succeeds and the preAuth call
		// returns status 0.
		APIServiceResponse response = new APIServiceResponse(202);
		try {
			FinancialRequest financialRequest = createFinancialRequest(request);
			LOG.debug("Created FinancialRequest " + financialRequest.toString());
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().preAuth(0, financialRequest, null);
			if (status != 0) {
				response = getErrorResponse(status);
			}
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error(e.getMessage());
			response = new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
		} catch (IllegalArgumentException e) {
			response = new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject(e.getMessage()));
		}
		LOG.debug(response.toString());
		return response;
	}

	/**
	 * posReference and amount must be present and non-empty and are checked in that order. The
	 * remaining keys are optional and read through the null and 0 fallbacks. For example,
	 * {"vatAmount":"x"} still sets a VAT Amount of 0, with 3 as the second argument.
	 */
	private FinancialRequest createFinancialRequest(JSONObject request) throws JSONException {
		FinancialRequest financialRequest = new FinancialRequest();

		if (request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
			financialRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Pre authorization requires a pos reference");
			throw new IllegalArgumentException("pos reference is empty");
		}
		if (request.containsKey("amount") && !request.getString("amount").isEmpty()) {
			financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
		} else {
			LOG.error("Pre authorization requires an amount");
			throw new IllegalArgumentException("amount is empty");
		}
		// Unlike in PreAuthAdjustV1_0, arn is optional here, and an unreadable value sets it to
		// null.
		if (request.containsKey("arn")) {
			financialRequest.setArn(getString(request, "arn"));
		}
		if (request.containsKey("voiceAuthCode")) {
			financialRequest.setVoiceAuthCode(getString(request, "voiceAuthCode"));
		}
		if (request.containsKey("multiMerchantId")) {
			financialRequest.setMerchantId(getInt(request, "multiMerchantId"));
		}
		if (request.containsKey("operatorId")) {
			financialRequest.setOperId(getString(request, "operatorId"));
		}
		if (request.containsKey("orderId")) {
			financialRequest.setOrderId(getString(request, "orderId"));
		}
		if (request.containsKey("vatAmount")) {
			financialRequest.setVatAmount(new Amount(getInt(request, "vatAmount"), 3));
		}
		return financialRequest;
	}

	/**
	 * Yields null for a value that cannot be read as a string, so an optional field never aborts
	 * the request.
	 */
	private String getString(JSONObject request, String key) {
		try {
			return request.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Yields 0 instead of a JSONException for a non-integer value.
	 */
	private int getInt(JSONObject request, String key) {
		try {
			return request.getInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Statuses 110, 299, 101, 111 and 150 each get a message. Every non-zero status shares the
	 * ILLEGEAL_REQUEST HTTP code, and unlisted ones return a null body.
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
}
