/*
 * Handles a version 1.0 void activation call. The incoming JSON is logged, built into a
 * FinancialRequest by a chain of per-field setters, and passed to voidActivation on the PosPay
 * client from CorePosPayClientProxy. The injected DataStore is read only when the request has no
 * usable multiMerchantId. A missing field maps to MALFORMED_DATA, and a failure to look up the
 * client or read the DataStore maps to INTERNAL_ERROR. The returned status becomes 202 when it is
 * 0 and 409 otherwise.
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
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Void activation version 1.0 implementation of {@link APIService}
 */
@Component
public class VoidActivationV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(VoidActivationV1_0.class);
	@Autowired
	private DataStore dataStore;

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject jsonRequest) {

		LogUtils logUtils = new LogUtils();
		LOG.info("Handling void activation request " + logUtils.createPrintableJSONObject(jsonRequest).toString(3, 1));

		try {
			FinancialRequest request = createFinancialRequest(jsonRequest);
			// The client is looked up again on every request rather than kept in a field.
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().voidActivation(0, request, null);
			return getResponse(status);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to perform void activation", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform void activation: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			// The message from the failing setter, such as "Upc is empty", is appended so the
			// caller can see which field was missing.
			LOG.error("Unable to perform void activation, " + e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA
							.getErrorObject("Unable to perform void activation, " + e.getMessage()));
		}
	}

	private FinancialRequest createFinancialRequest(JSONObject request) throws DataAccessException {

		FinancialRequest financialRequest = new FinancialRequest();

		// Setter order matters. The mandatory checks throw on the first missing field, in the
		// order posReference, amount, upc, pan, so a request lacking both amount and pan reports
		// "Amount is empty". The merchant lookup comes after these checks, so a malformed request
		// never reaches the DataStore.
		setMandatoryPosReference(request, financialRequest);
		setMandatoryAmount(request, financialRequest);
		setMandatoryUpc(request, financialRequest);
		setPan(request, financialRequest);
		setMultiMerchantId(request, financialRequest);
		setOperatorId(request, financialRequest);
		setShiftNumber(request, financialRequest);

		return financialRequest;
	}

	private void setPan(JSONObject request, FinancialRequest financialRequest) {

		if (!request.containsKey("pan") || request.getString("pan").isEmpty()) {
			LOG.error("Void activation request did not contain pan");
			throw new IllegalArgumentException("pan is empty");
		} else {
			// Only the PAN is filled in; the other two ManualCardData arguments are null and 0.
			financialRequest.setManualCardData(new ManualCardData(request.getString("pan"), null, 0));
		}
	}

	private void setShiftNumber(JSONObject request, FinancialRequest financialRequest) {

		// A shift number of 0 is treated as absent and leaves the field unset; operatorId likewise
		// counts as absent when it is empty.
		if (request.containsKey("shiftNumber") && !(request.getInt("shiftNumber") == 0)) {
			financialRequest.setShiftNum(request.getInt("shiftNumber"));
		}
	}

	private void setOperatorId(JSONObject request, FinancialRequest financialRequest) {

		if (request.containsKey("operatorId") && !request.getString("operatorId").isEmpty()) {
			financialRequest.setOperId(request.getString("operatorId"));
		}
	}

	private void setMultiMerchantId(JSONObject request, FinancialRequest financialRequest) throws DataAccessException {

		// A missing multiMerchantId and a value of 0 both fall back to the merchant ID from the
		// DataStore, so the request always ends up with a merchant ID. A DataStore failure is
		// thrown as DataAccessException and becomes INTERNAL_ERROR.
		if (request.containsKey("multiMerchantId") && !(request.getInt("multiMerchantId") == 0)) {
			financialRequest.setMerchantId(request.getInt("multiMerchantId"));
		} else {
			financialRequest.setMerchantId(getMerchantId());
		}
	}

	private int getMerchantId() throws DataAccessException {

		return dataStore.getMerchant().getMerchantId();
	}

	private void setMandatoryUpc(JSONObject request, FinancialRequest financialRequest) {

		if (!request.containsKey("upc") || request.getString("upc").isEmpty()) {
			LOG.error("Void activation request did not contain upc");
			throw new IllegalArgumentException("Upc is empty");
		} else {
			financialRequest.setUpc((request.getString("upc")));
		}
	}

	private void setMandatoryAmount(JSONObject request, FinancialRequest financialRequest) {

		// Zero is rejected the same as a missing key, while negative amounts pass.
		if (!request.containsKey("amount") || request.getInt("amount") == 0) {
			LOG.error("Void activation request did not contain an amount");
			throw new IllegalArgumentException("Amount is empty");
		} else {
			financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
		}
	}

	private void setMandatoryPosReference(JSONObject request, FinancialRequest financialRequest) {

		if (!request.containsKey("posReference") || request.getString("posReference").isEmpty()) {
			LOG.error("Void activation request did not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
		} else {
			financialRequest.setPosRef(request.getString("posReference"));
		}
	}

	/**
	 * The long from voidActivation is autoboxed into this Long. Status 0 gives 202 with no body.
	 * Any other status, for example 3, gives 409 with an OPERATION_ABORTED body reading "Process
	 * failed, received status: 3".
	 */
	private APIServiceResponse getResponse(Long status) {

		if (status.longValue() == 0L) {
			return new APIServiceResponse(202);
		} else {
			LOG.error("Process failed, received status: " + status);
			return new APIServiceResponse(409,
					HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
		}
	}
}
