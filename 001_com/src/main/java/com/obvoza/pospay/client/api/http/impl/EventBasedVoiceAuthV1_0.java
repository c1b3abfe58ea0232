/*
 * Takes a JSON request carrying an authCode, passes it to the shared PosPay client obtained
 * through CorePosPayClientProxy, and maps the client's status to an HTTP response. handleRequest
 * logs a printable copy of the request, calls getAuthCode to pull the code out, then hands the
 * returned status to getResponse. Client lookup and data-access failures become INTERNAL_ERROR; a
 * missing authCode surfaces as IllegalArgumentException and becomes MALFORMED_DATA.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EventBasedVoiceAuthV1_0 implements APIService {
	private static final Logger LOG = LoggerFactory.getLogger(EventBasedVoiceAuthV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling event based voice authorization request "
				+ logUtils.createPrintableJSONObject(request).toString(3, 1));
		try {
			String authCode = getAuthCode(request);
			long status =  CorePosPayClientProxy.getInstance().getPosPayClient().addVoiceAuthCode(authCode);
			return getResponse(status);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to perform request: ", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(), HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform request: " +e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to perform request: {}", e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(), HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform request: " +e.getMessage()));
		}
	}

	private String getAuthCode(JSONObject request) throws JSONException {
		// Only the presence of the key is checked, so an empty string is forwarded to the client
		// unchanged.
		if(request.containsKey("authCode")){
			return request.getString("authCode");
		} else {
			LOG.error("Request did not contain authorization code");
			throw new IllegalArgumentException("authorization code is empty");
		}
	}

	/**
	 * Status 0 gives 202 with no body; 110 gives 403 and every other value gives 409, both with an
	 * OPERATION_ABORTED body naming the status, e.g. status 7 yields 409 with "Process failed,
	 * received status: 7".
	 */
	private APIServiceResponse getResponse(Long status) {
		if (status == 0) {
			return new APIServiceResponse(202);
		} else {
			if (status == 110) {
				LOG.error("Process failed, received status: " + status);
				return new APIServiceResponse(403, HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
			} else {
				LOG.error("Process failed, received status: " + status);
				return new APIServiceResponse(409, HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
			}
		}
	}
}
