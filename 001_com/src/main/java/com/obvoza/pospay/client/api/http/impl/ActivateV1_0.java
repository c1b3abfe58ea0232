/*
 * Handles version 1.0 of activate. It turns the JSON body into a FinancialRequest, passes it to
 * the POS pay client's activation call, and maps the returned status to an HTTP response.
 * Validation runs fully before the client is fetched, so malformed input never reaches it. Missing
 * mandatory fields become MALFORMED_DATA, client lookup or data store failures become
 * INTERNAL_ERROR, and any nonzero status becomes 409.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.ManualCardData;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivateV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(ActivateV1_0.class);

	@Autowired
	private DataStore dataStore;

	@Override
	public APIServiceResponse handleRequest(final String version, final String method, final JSONObject jsonRequest) {
		final LogUtils logUtils = new LogUtils();
		// The JSON is logged through LogUtils.createPrintableJSONObject rather than as received.
		LOG.info("Handling activate request " + logUtils.createPrintableJSONObject(jsonRequest).toString(3, 1));

		try {
			final FinancialRequest request = createFinancialRequest(jsonRequest);

			final long status = getPosPayClient().activation(0, request, null);

			return getResponse(status);

		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {

			LOG.error("Unable to perform activate", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform activate: " + e.getMessage()));
		} catch (IllegalArgumentException e) {

			LOG.error("Unable to perform activate, " + e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform activate, " + e.getMessage()));
		}
	}

	/**
	 * The mandatory fields are checked in order: posReference, amount, upc. The first one missing
	 * throws, so a body lacking both posReference and upc reports "Pos reference is empty". The
	 * data store is read only after all three pass.
	 */
	private FinancialRequest createFinancialRequest(final JSONObject request) throws DataAccessException {
		final FinancialRequest financialRequest = new FinancialRequest();
		setMandatoryPosReference(request, financialRequest);
		setMandatoryAmount(request, financialRequest);
		setMandatoryUpc(request, financialRequest);
		setMultiMerchantId(request, financialRequest);
		setOperatorId(request, financialRequest);
		setShiftNumber(request, financialRequest);
		setPan(request, financialRequest);
		return financialRequest;
	}

	private void setPan(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("pan")) && !request.getString("pan").isEmpty()) {
			financialRequest.setManualCardData(new ManualCardData(request.getString("pan"), null, 0));
		}
	}

	private void setShiftNumber(final JSONObject request, final FinancialRequest financialRequest) {
		// A shiftNumber of 0 counts as absent and leaves the request's shift number untouched.
		if ((request.containsKey("shiftNumber")) && (request.getInt("shiftNumber") != 0)) {
			financialRequest.setShiftNum(request.getInt("shiftNumber"));
		}
	}

	private void setOperatorId(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("operatorId")) && !request.getString("operatorId").isEmpty()) {
			financialRequest.setOperId(request.getString("operatorId"));
		}
	}

	/**
	 * If multiMerchantId is absent or 0, the merchant id stored in the DataStore is used. For
	 * example, {"multiMerchantId":0} falls back to dataStore.getMerchant().getMerchantId().
	 */
	private void setMultiMerchantId(final JSONObject request, final FinancialRequest financialRequest)
			throws DataAccessException {
		if ((request.containsKey("multiMerchantId")) && (request.getInt("multiMerchantId") != 0)) {
			financialRequest.setMerchantId(request.getInt("multiMerchantId"));
		} else {
			financialRequest.setMerchantId(getMerchantId());
		}
	}

	private int getMerchantId() throws DataAccessException {
		return dataStore.getMerchant().getMerchantId();
	}

	private void setMandatoryUpc(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("upc")) && !request.getString("upc").isEmpty()) {
			financialRequest.setUpc(request.getString("upc"));
		} else {
			LOG.error("Activate request did not contain upc");
			throw new IllegalArgumentException("Upc is empty");
		}
	}

	private void setMandatoryAmount(final JSONObject request, final FinancialRequest financialRequest) {
		// A zero amount is rejected just like a missing one, so {"amount":0} throws "Amount is
		// empty". The JSON value is read with getInt.
		if ((request.containsKey("amount")) && (request.getInt("amount") != 0)) {
			financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
		} else {
			LOG.error("Activate request did not contain an amount");
			throw new IllegalArgumentException("Amount is empty");
		}
	}

	private void setMandatoryPosReference(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("posReference")) && !request.getString("posReference").isEmpty()) {
			financialRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Activate request did not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
		}
	}

	/**
	 * Only status 0 is success, giving 202 with no body. For example, status 5 gives 409 with an
	 * OPERATION_ABORTED body reading "Process failed, received status: 5".
	 */
	private APIServiceResponse getResponse(final Long status) {
		if (status == 0) {
			return new APIServiceResponse(HttpServletResponse.SC_ACCEPTED);
		} else {
			LOG.error("Process failed, received status: " + status + "");
			return new APIServiceResponse(HttpServletResponse.SC_CONFLICT,
					HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status + ""));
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
