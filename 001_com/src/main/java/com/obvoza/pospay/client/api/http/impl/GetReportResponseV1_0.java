/*
 * Fetches a stored report response from the shared PosPay client, requested with the code "RP",
 * and returns it wrapped under the key reportResponse with status 202. The version, method and
 * request arguments are not used.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.data.DataAccessException;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetReportResponseV1_0 implements APIService{
	private static final Logger LOG = LoggerFactory.getLogger(GetReportResponseV1_0.class);
	
	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LOG.info("Handling get report response");
		try {
			ResponseVo responseVo = CorePosPayClientProxy.getInstance().getPosPayClient().getResponse(0, "RP", null);

			// A return value of 111 is answered with only the NO_TRANSACTION_RESULT status code
			// and no body.
			if (responseVo.getRetVal() == 111) {
				return new APIServiceResponse(HttpApiError.NO_TRANSACTION_RESULT.getHttpResponseCode());
			}

			JSONObject response = createReportResponse(responseVo);
			
			return new APIServiceResponse(202, response);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error(e.getMessage());
			return new APIServiceResponse(HttpApiError.NO_RESPONSE_FOUND.getHttpResponseCode(), HttpApiError.NO_RESPONSE_FOUND.getErrorObject(e.getMessage()));
		}
	}

	/**
	 * The raw response value is placed in as it is, without parsing.
	 */
	private JSONObject createReportResponse(ResponseVo responseVo) {
		JSONObject jsnObj = new JSONObject();
		jsnObj.put("reportResponse", responseVo.getResponse());
		return jsnObj;
	}
}
