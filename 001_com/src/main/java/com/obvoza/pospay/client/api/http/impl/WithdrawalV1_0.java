/*
 * Handles a version 1.0 withdrawal call. The incoming JSON is logged, built into a
 * FinancialRequest by a series of setters, and passed to withdrawal on the PosPay client from
 * CorePosPayClientProxy. Only posReference and amount are mandatory, and shiftNumber, operatorId
 * and orderId are copied when present and non-empty. The merchant ID comes from multiMerchantId,
 * or else from the injected DataStore. A missing field maps to MALFORMED_DATA, a client or
 * DataStore failure to INTERNAL_ERROR, and the withdrawal status to 202 when it is 0 and 409
 * otherwise.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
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
 * Withdrawal version 1.0 implementation of {@link APIService}
 */
@Component
public class WithdrawalV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(WithdrawalV1_0.class);
	@Autowired
	private DataStore dataStore;

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject jsonRequest) {

		LogUtils logUtils = new LogUtils();
		LOG.info("Handling withdrawal request " + logUtils.createPrintableJSONObject(jsonRequest).toString(3, 1));

		try {
			FinancialRequest request = createFinancialRequest(jsonRequest);
			// Unlike void activation, no upc or pan is required or sent. The client is looked up
			// again on every request.
			long status = CorePosPayClientProxy.getInstance().getPosPayClient().withdrawal(0, request, null);
			return getResponse(status);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to perform withdrawal", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform withdrawal: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to perform withdrawal, " + e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform withdrawal, " + e.getMessage()));
		}
	}

	/**
	 * Status 0 gives 202 with no body. Any other status, for example 7, gives 409 with an
	 * OPERATION_ABORTED body reading "Process failed, received status: 7".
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

	private FinancialRequest createFinancialRequest(JSONObject request) throws DataAccessException {

		FinancialRequest financialRequest = new FinancialRequest();

		// posReference is checked before amount, so a request missing both reports "Pos reference
		// is empty". The merchant lookup comes after the mandatory checks, so the DataStore is
		// read only for requests that passed them.
		setMandatoryPosReference(request, financialRequest);
		setMandatoryAmount(request, financialRequest);
		setShiftNumber(request, financialRequest);
		setOperatorId(request, financialRequest);
		setMultiMerchantId(request, financialRequest);
		setOrderId(request, financialRequest);

		return financialRequest;
	}

	private void setMandatoryAmount(JSONObject request, FinancialRequest financialRequest) {
		// An amount of 0 is rejected the same as a missing key, while negative amounts are
		// accepted.
		if (!request.containsKey("amount") || request.getInt("amount") == 0) {
			LOG.error("Withdrawal request did not contain an amount");
			throw new IllegalArgumentException("Amount is empty");
		} else {
			financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
		}
	}

	private void setMandatoryPosReference(JSONObject request, FinancialRequest financialRequest) {
		if (!request.containsKey("posReference") || request.getString("posReference").isEmpty()) {
			LOG.error("Withdrawal request did not contain a posReference");
			throw new IllegalArgumentException("Pos reference is empty");
		} else {
			financialRequest.setPosRef(request.getString("posReference"));
		}
	}

	private void setOrderId(JSONObject request, FinancialRequest financialRequest) {
		// An empty orderId is treated as absent, and the field is left unset.
		if (request.containsKey("orderId") && !request.getString("orderId").isEmpty()) {
			financialRequest.setOrderId(request.getString("orderId"));
		}
	}

	private void setShiftNumber(JSONObject request, FinancialRequest financialRequest) {
		// A shift number of 0 counts as absent, so shift 0 can never be sent.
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
		// A missing multiMerchantId and a value of 0 both fall back to the DataStore merchant, so
		// a merchant ID is always set. A DataStore failure is thrown as DataAccessException and
		// becomes INTERNAL_ERROR.
		if (request.containsKey("multiMerchantId") && !(request.getInt("multiMerchantId") == 0)) {
			financialRequest.setMerchantId(request.getInt("multiMerchantId"));
		} else {
			financialRequest.setMerchantId(getMerchantId());
		}
	}

	private int getMerchantId() throws DataAccessException {
		return dataStore.getMerchant().getMerchantId();
	}
}
