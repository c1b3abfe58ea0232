/*
 * Opens the PED through the PosPay client for an HTTP request and maps the result to an
 * APIServiceResponse. handleRequest logs the request and builds a PosPayRequest. The merchant id
 * comes from the JSON body or, failing that, from the merchant stored in the injected DataStore.
 * It then calls openPED on the client obtained through CorePosPayClientProxy. A zero status yields
 * 202; any other status goes through getErrorResponse. Client lookup and data access failures go
 * through handleExceptions.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpenPedV1_0 implements APIService {
	private static final Logger LOG = LoggerFactory.getLogger(OpenPedV1_0.class);

	/**
	 * Supplies the default merchant when the request names none; only getMerchantId reads it.
	 */
	@Autowired
	private DataStore dataStore;

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject jsonRequest) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling open ped request " + logUtils.createPrintableJSONObject(jsonRequest).toString(3, 1));
		try {
			// The request is built before the client is looked up, so a DataStore failure here
			// stops the call before openPED is reached.
			PosPayRequest request = createRequest(jsonRequest);
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().openPED(0, request, null);
			if (status != 0) {
				return getErrorResponse(status);
			} else {
				return new APIServiceResponse(202);
			}
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			return handleExceptions(e);
		}
	}

	private PosPayRequest createRequest(JSONObject request) throws DataAccessException {
		PosPayRequest ppr = new PosPayRequest();
		// A multiMerchantId of 0 counts as absent, so {"multiMerchantId":0} and a body without the
		// key both fall back to the stored merchant.
		if (request.containsKey("multiMerchantId") && request.getInt("multiMerchantId") != 0) {
			ppr.setMerchantId(request.getInt("multiMerchantId"));
		} else {
			ppr.setMerchantId(getMerchantId());
		}
		return ppr;
	}

	private int getMerchantId() throws DataAccessException {
		return dataStore.getMerchant().getMerchantId();
	}

	private APIServiceResponse getErrorResponse(long status) {
		// Every non-zero status gets the ILLEGEAL_REQUEST HTTP code, and only the body text
		// varies. A status not listed below, for example 120, leaves the body null.
		int httpResponseCode = HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode();
		JSONObject jsonResponse = null;
		if (status == 114) {
			jsonResponse = HttpApiError.INTERNAL_ERROR.getErrorObject("Ped is allready in open state");
		} else if (status == 110) {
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
		// The exception message serves both as the log line and as the error text returned to the
		// caller.
		LOG.error(e.getMessage());
		return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
				HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
	}
}
