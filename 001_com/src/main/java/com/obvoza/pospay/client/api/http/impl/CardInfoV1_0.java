/*
 * Starts a card info operation on the PosPay client and maps its numeric status to an HTTP reply.
 * Status 0 gives 200 OK with no body, and any other status gives the no-input-dialog error.
 * Failures to look up the client or to reach data give an internal error.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.net.HttpURLConnection;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CardInfoV1_0 implements APIService {

	public static final Logger LOG = LoggerFactory.getLogger(CardInfoV1_0.class);
	
	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LOG.info("Handling get card info request");
		try {
			// All three arguments are null and the JSON request is ignored, so every call sends
			// the same request to the client.
			long status = getPosPayClient().getCardInfo(null, null, null);
			if(status == 0L) {
				return new APIServiceResponse(HttpURLConnection.HTTP_OK);	
			} else {
				// Any non-zero status, e.g. 1 or -1, lands here; the status value itself is not
				// passed back to the caller.
				return new APIServiceResponse(HttpApiError.NO_INPUT_DIALOG_AVAILABLE.getHttpResponseCode(),
						HttpApiError.NO_INPUT_DIALOG_RUNNING.getErrorObject("PosPay client has no running input dialog it is expecting a response for"));
			}
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error(e.getMessage());
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
		}
	}
	
	/**
	 * Protected, so a subclass may override it to supply a different client.
	 */
	protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}

}
