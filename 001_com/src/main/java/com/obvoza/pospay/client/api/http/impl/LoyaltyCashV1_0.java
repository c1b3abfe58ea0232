/*
 * Runs a loyalty cash transaction on the PosPay client from a JSON request. handleRequest converts
 * the request with createFinancialRequest and sends it through loyaltyCash on the client from
 * getPosPayClient. getResponse then turns the returned status into an HTTP reply. Missing required
 * values become MALFORMED_DATA responses, and client lookup and data-access failures become
 * INTERNAL_ERROR responses with the exception message.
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
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Handles requests to perform a loyalty cash transaction.
 * 
 */
@Component
public class LoyaltyCashV1_0 implements APIService {

	private final static Logger LOG = LoggerFactory.getLogger(LoyaltyCashV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling loyalty cash request " + logUtils.createPrintableJSONObject(request).toString(3, 1));

		long status = 0;

		try {
			FinancialRequest financialRequest = createFinancialRequest(request);
			status = getPosPayClient().loyaltyCash(0, financialRequest, null);
			return getResponse(status);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error("Unable to perform loyaltyCash", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform loyaltyCash: " + e.getMessage()));
		} catch (IllegalArgumentException e) {
			LOG.error("Unable to perform loyaltyCash: {}", e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(), 
					HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform purchase: " + e.getMessage()));
		}

	}

	/**
	 * Three values are required: posReference must be non-empty, and amount and cashAmount must be
	 * present and non-zero; a failing check throws IllegalArgumentException. The optional fields
	 * are copied whenever their key exists, with no empty or zero test, so {"operatorId":""} sets
	 * an empty operator id.
	 */
	private FinancialRequest createFinancialRequest(JSONObject request) throws JSONException {
		FinancialRequest financialRequest = new FinancialRequest();

		// required attributes for LoyaltyCash
		if (request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
			financialRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("LoyaltyCash request did not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
		}

		if (request.containsKey("amount") && request.getInt("amount") != 0) {
			// The total amount is wrapped as Amount(value, 0), while cashAmount below uses a
			// second argument of 6. Both values are read with getInt.
			financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
		} else {
			LOG.error("LoyaltyCash request did not contain total amount");
			throw new IllegalArgumentException("Total amount is empty");
		}

		if (request.containsKey("cashAmount") && request.getInt("cashAmount") != 0) {
			financialRequest.setCashAmount(new Amount(request.getInt("cashAmount"), 6));
		} else {
			LOG.error("LoyaltyCash request did not contain an cashAmount");
			throw new IllegalArgumentException("Cash amount is empty");
		}

		// optional attributes
		if (request.containsKey("multiMerchantId")) {
			financialRequest.setMerchantId(request.getInt("multiMerchantId"));
		}

		if (request.containsKey("operatorId")) {
			financialRequest.setOperId(request.getString("operatorId"));
		}

		if (request.containsKey("shiftNumber")) {
			financialRequest.setShiftNum(request.getInt("shiftNumber"));
		}

		if (request.containsKey("orderId")) {
			financialRequest.setOrderId(request.getString("orderId"));
		}

		if (request.containsKey("loyaltyPan")) {
			financialRequest.setLoyaltyPan(request.getString("loyaltyPan"));
		}

		return financialRequest;

	}

	/**
	 * Status 0 yields 202 with no body. Status 110 yields 403, and any other value yields 409,
	 * both with an OPERATION_ABORTED body naming the status. For example, a status of 7 produces
	 * 409 with "Process failed, received status: 7".
	 */
	private APIServiceResponse getResponse(Long status) {
		if (status == 0) {
			return new APIServiceResponse(202);
		} else if (status == 110) {
			LOG.error("Process failed, received status: " + status);
			return new APIServiceResponse(403,
					HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
		} else {
			LOG.error("Process failed, received status: " + status);
			return new APIServiceResponse(409,
					HttpApiError.OPERATION_ABORTED.getErrorObject("Process failed, received status: " + status));
		}
	}

	/**
	 * Returns the PosPay client to send the request to.
	 */
	protected CoreIPosPayClient getPosPayClient()
			throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		// Looks the client up on every call. The method is protected so a subclass can return
		// another client.
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}
}
