/*
 * Deletes a pre-authorization by turning the JSON body into a PreAuthRequest and passing it to the
 * PosPay client from the proxy singleton. A non-zero client status gives an illegal-request reply
 * and 0 gives 202 Accepted. A missing mandatory field becomes a malformed-data reply, and client
 * or data failures become an internal error; both replies append the exception message.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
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
public class DeletePreAuthV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(DeletePreAuthV1_0.class);
	
	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling delete pre authorization request " + logUtils.createPrintableJSONObject(request).toString(3, 1));

		try {
			// Validation runs first, so a body without posReference or arn never reaches the
			// client.
			PreAuthRequest preAuthRequest = createPreAuthRequest(request);
			// The client is taken directly from the proxy here, with no overridable accessor, so a
			// subclass cannot substitute it.
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().deletePreAuth(0, preAuthRequest, null);
			if(status != 0L) {
				return new APIServiceResponse(HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(),
					HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Can not delete pre auth"));
			}
			return new APIServiceResponse(HttpURLConnection.HTTP_ACCEPTED);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to delete pre auth", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to delete pre auth: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to delete pre auth: {}", e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
							HttpApiError.MALFORMED_DATA.getErrorObject("Unable to delete pre auth: " + e.getMessage()));
		}
	}
	
	/**
	 * Only posReference and arn are required, and no amount is read. An empty operatorId or
	 * orderId is skipped just like a missing one, so either field is set only when it has text.
	 */
	private PreAuthRequest createPreAuthRequest(JSONObject request) {
		PreAuthRequest preAuthRequest = new PreAuthRequest();
		if(request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
			preAuthRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Delete pre auth requires posReference");
			throw new IllegalArgumentException("posReference is empty");
		}
		if(request.containsKey("arn") && !request.getString("arn").isEmpty()) {
			preAuthRequest.setArn(request.getString("arn"));
		} else {
			LOG.error("Delete pre auth requires arn");
			throw new IllegalArgumentException("arn is empty");
		}
		// Zero is treated the same as a missing key, so the merchant stays unset.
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
