/*
 * Fetches the stored result of a card info operation from the PosPay client and returns it as
 * JSON. The request arguments are not read. The client is obtained through the proxy singleton on
 * each call. Failures to find the client or to reach data become an internal-error reply carrying
 * the exception message.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.net.HttpURLConnection;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CardInfoResponseV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(CardInfoResponseV1_0.class);
	
	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LOG.info("Handling get card info response");
		try {
			// The arguments 0, "CA" and null are passed as they stand; the returned value object
			// carries both a return code and the response payload.
			ResponseVo responseVo = getPosPayClient().getResponse(0, "CA", null);
			// 111 means there is no card info transaction result
			if(responseVo.getRetVal() == 111L) {
				return new APIServiceResponse(HttpApiError.NO_TRANSACTION_RESULT.getHttpResponseCode());
			}
			// Any return code other than 111 counts as success here and is answered with 202
			// Accepted, not 200.
			JSONObject response = createResponse(responseVo);
			return new APIServiceResponse(HttpURLConnection.HTTP_ACCEPTED, response);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error(e.getMessage());
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
		}
	}

	/**
	 * Protected, so a subclass can override it to supply another client instead of the proxy
	 * singleton.
	 */
	protected CoreIPosPayClient getPosPayClient()
			throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}

	/**
	 * Builds a one-key object, e.g. {"response": <payload>}, from the value object's response
	 * field.
	 */
	private JSONObject createResponse(ResponseVo responseVo) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("response", responseVo.getResponse());
		return jsonObj;
	}

}
