/*
 * Closes the PED through the PosPay client and reports the outcome over HTTP; the request body is
 * ignored. A zero return code gives 200 OK and a non-zero one gives the PED-not-opened error.
 * Failures to find the client or to reach data give an internal error with the exception message.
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
public class ClosePedV1_0 implements APIService {

	public static final Logger LOG = LoggerFactory.getLogger(ClosePedV1_0.class);
	
	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LOG.info("Handling close ped");
		try {
			// Called with 0 and null; any non-zero return, e.g. 5, is reported as the PED not
			// being open, whatever the client's actual reason.
			long retVal = getPosPayClient().closePED(0, null);
			if(retVal != 0L) {
				return new APIServiceResponse(HttpApiError.PED_NOT_OPENED.getHttpResponseCode(), HttpApiError.PED_NOT_OPENED.getErrorObject("Open PED is not running, can not cancel"));
			}
			return new APIServiceResponse(HttpURLConnection.HTTP_OK);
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
