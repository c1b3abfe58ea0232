/*
 * Handles a version 1.0 verify call. handleRequest logs the incoming JSON, and createVerifyRequest
 * checks it and turns it into a FinancialRequest. The PosPay client from CorePosPayClientProxy
 * then runs verification on that request. A missing mandatory field gives a MALFORMED_DATA
 * response, and a failure to look up the client or read data gives INTERNAL_ERROR. A nonzero
 * verification result goes through getErrorResponse, so only a zero result reaches the 202
 * response.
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
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Implemented version {@link APIService} for verify 
 */
@Component
public class VerifyV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(VerifyV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {

		LogUtils logUtils = new LogUtils();
		LOG.info("Handling verify request " + logUtils.createPrintableJSONObject(request).toString(3, 1));

		try {

			FinancialRequest fRequest = createVerifyRequest(request);
			// The returned status is 0 on success, and any other value is turned into an error
			// response. The first argument is 0 and the third null, as in the other handlers of
			// this package.
			long result = getPosPayClient().verification(0, fRequest, null);

			if (result != 0) {
				return getErrorResponse(result);
			}
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {

			LOG.error("Unable to perform verify", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));

		} catch (IllegalArgumentException e) {
			LOG.error("Unable to perform verify {}", e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject(e.getMessage()));
		}

		// Reached only when no exception was thrown and the result was 0; the 202 response has no
		// body.
		return new APIServiceResponse(202);
	}

	private FinancialRequest createVerifyRequest(JSONObject request) throws JSONException {

		FinancialRequest fRequest = new FinancialRequest();

		// Mandatory fields are checked in the order posReference, upc, amount, pan, and only the
		// first missing one is reported. For example, a request with neither upc nor pan fails
		// with "Upc is empty". containsKey is tested first, so getString never runs on an absent
		// key.
		if (!request.containsKey("posReference") || request.getString("posReference").isEmpty()) {
			LOG.error("Verify request did not contain pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
		} else {
			fRequest.setPosRef(request.getString("posReference"));
		}

		if (!request.containsKey("upc") || request.getString("upc").isEmpty()) {
			LOG.error("Verify request did not contain upc");
			throw new IllegalArgumentException("Upc is empty");
		} else {
			fRequest.setUpc(request.getString("upc"));
		}

		// An amount of 0 is treated the same as a missing key; any other int, negative included,
		// is accepted.
		if (!request.containsKey("amount") || request.getInt("amount") == 0) {
			LOG.error("Verify request did not contain amount");
			throw new IllegalArgumentException("Amount is empty");
		} else {
			fRequest.setAmount(new Amount(request.getInt("amount"), 0));
		}

		if (!request.containsKey("pan") || request.getString("pan").isEmpty()) {
			LOG.error("Verify request did not contain pan");
			throw new IllegalArgumentException("Pan is empty");
		} else {
			fRequest.setManualCardData(getManualCardData(request.getString("pan")));
		}

		// The optional fields are set only when present and non-empty: merchantId must be nonzero
		// and operatorId nonempty. Otherwise they keep whatever FinancialRequest starts with, and
		// no merchant ID is looked up anywhere else.
		if (request.containsKey("merchantId") && request.getInt("merchantId") != 0) {
			fRequest.setMerchantId(request.getInt("merchantId"));
		}

		if (request.containsKey("operatorId") && !request.getString("operatorId").isEmpty()) {
			fRequest.setOperId(request.getString("operatorId"));
		}
		return fRequest;
	}

	private ManualCardData getManualCardData(String pan) {

		// Only the PAN is carried; the other two ManualCardData arguments are null and 0.
		ManualCardData manualCardData = new ManualCardData(pan, null, 0);

		return manualCardData;
	}

	/**
	 * Protected, so a subclass can supply a different client. The lookup may throw any of the
	 * declared exceptions, which handleRequest turns into INTERNAL_ERROR.
	 */
	protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException,
			MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}

	private APIServiceResponse getErrorResponse(long result) {

		// The HTTP status is always the ILLEGEAL_REQUEST code, and only the body varies. Result
		// 110 gives INVALID_PARAMETER, 299 PROCESS_FAILED_TO_START, 101 the busy message, 111 the
		// unexpected-input message and 150 the terminal message. Any other nonzero result, such as
		// 5, leaves error null, so the response carries no error object.
		int errCode = HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode();
		JSONObject error = null;

		if (result == 110L) {
			error = HttpApiError.INTERNAL_ERROR.getErrorObject("INVALID_PARAMETER");
		} else if (result == 299L) {
			error = HttpApiError.INTERNAL_ERROR.getErrorObject("PROCESS_FAILED_TO_START");
		} else if (result == 101L) {
			error = HttpApiError.INTERNAL_ERROR.getErrorObject("PosPay is busy");
		} else if (result == 111L) {
			error = HttpApiError.INTERNAL_ERROR
					.getErrorObject("Input was not expected, will not perform action requested");
		} else if (result == 150L) {
			error = HttpApiError.INTERNAL_ERROR.getErrorObject("Cannot communicate with terminal");
		}

		return new APIServiceResponse(errCode, error);
	}

}
