/*
 * Asks the POS pay client to cancel its current input dialog and reports the result. A return of 0
 * gives 202, and any other value gives NO_INPUT_DIALOG_RUNNING.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.pos.pospayinterface.CorePosPayClientProxy;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CancelInputV1_0 implements APIService {
	private static final Logger LOG = LoggerFactory.getLogger(CancelV1_0.class);

	@Override
	public APIServiceResponse handleRequest(final String version, final String method, final JSONObject request) {
		LOG.info("Handling cancel input dialog request");
		try {
			// The client is looked up through the proxy directly, not through an overridable
			// method. The returned Long is unboxed by the comparison below.
			final Long returnVal = CorePosPayClientProxy.getInstance().getPosPayClient().cancelInput(null);
			if (returnVal != 0) {
				return new APIServiceResponse(HttpApiError.NO_INPUT_DIALOG_RUNNING.getHttpResponseCode(),
						HttpApiError.NO_INPUT_DIALOG_RUNNING.getErrorObject("No input dialog is currently running"));
			} else {
				return new APIServiceResponse(HttpServletResponse.SC_ACCEPTED);
			}
		} catch (PosPayClientNotFoundException e) {
			LOG.error("Could not find PosPay Client", e);
		} catch (MultiplePosPayClientException e) {
			LOG.error("Multiple PosPayClient Running", e);
		} catch (DataAccessException e) {
			LOG.error("Could not access database", e);
		}

		// Reached only when one of the three lookup exceptions was caught and logged, so the
		// caller receives null instead of an APIServiceResponse.
		return null;
	}

}
