/*
 * Answers a ping request by asking the PosPay client to ping its server and turning the returned
 * status into an HTTP response. The request body is only logged and does not affect the call.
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

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PingV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(PingV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling ping request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
		try {
			// Looking up the client through CorePosPayClientProxy can throw the three exceptions
			// caught below, which become INTERNAL_ERROR responses carrying the exception message.
			final long status = CorePosPayClientProxy.getInstance().getPosPayClient()
					.pingPosPayServer(0, 2, null);
			return getResponse(status);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to perform ping", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform ping: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to perform ping, " + e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform ping, " + e.getMessage()));
		}

	}

	/**
	 * Status 0 becomes 202 with no body. Any other value, for example 5, becomes 409 with an
	 * OPERATION_ABORTED body quoting that status. The Long parameter is unboxed for the
	 * comparison.
	 */
	private APIServiceResponse getResponse(final Long status) {
		if (status == 0) {
			return new APIServiceResponse(202);
		} else {
			LOG.error("Process failed, received status: " + status);
			return new APIServiceResponse(409,
					HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
		}
	}

}
