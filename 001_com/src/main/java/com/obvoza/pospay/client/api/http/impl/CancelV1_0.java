/*
 * Asks the POS pay client to cancel the running transaction and maps its numeric result to an HTTP
 * response. Lookup or data store failures become INTERNAL_ERROR carrying the exception message.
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

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CancelV1_0 implements APIService {
	private static Logger LOG = LoggerFactory.getLogger(CancelV1_0.class);

	@Override
	public APIServiceResponse handleRequest(final String version, final String method, final JSONObject request) {
		LOG.info("Handling cancel request");

		try {
			final Long returnVal = getPosPayClient().cancel();
			// 0 and 408 both count as an accepted cancel with 202. 101 means a cancel is already
			// underway (OPERATION_ABORTED), and every other value, for example 5, gives
			// CAN_NOT_CANCEL.
			if ((returnVal == 408) || (returnVal == 0)) {
				return new APIServiceResponse(HttpServletResponse.SC_ACCEPTED);

			} else if (returnVal == 101) {

				return new APIServiceResponse(HttpApiError.OPERATION_ABORTED.getHttpResponseCode(),
						HttpApiError.OPERATION_ABORTED.getErrorObject("Cancel is already initiated"));
			} else {

				return new APIServiceResponse(HttpApiError.CAN_NOT_CANCEL.getHttpResponseCode(),
						HttpApiError.CAN_NOT_CANCEL.getErrorObject("Cancel is not allowed"));
			}
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to cancel transaction", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
		}
	}

	/**
	 * Protected so a subclass can supply a different client. handleRequest fetches the client
	 * through this method on every request.
	 */
	protected CoreIPosPayClient getPosPayClient()
			throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}

}
