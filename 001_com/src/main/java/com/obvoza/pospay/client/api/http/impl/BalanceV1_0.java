/*
 * Handles version 1.0 of balance. It builds a FinancialRequest from the JSON body, calls the POS
 * pay client's balance operation, and maps the returned status to an HTTP response. posReference
 * is the only mandatory field, and the amount is always an empty Amount regardless of the body.
 * Card data is built from an optional pan, with an optional expiry date attached to it. The
 * exception-to-error mapping and the rule that only status 0 gives 202 are the same as for
 * activate.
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
public class BalanceV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(BalanceV1_0.class);

	@Autowired
	private DataStore dataStore;

	@Override
	public APIServiceResponse handleRequest(final String version, final String method, final JSONObject jsonRequest) {
		final LogUtils logUtils = new LogUtils();
		LOG.info("Handling balance request " + logUtils.createPrintableJSONObject(jsonRequest).toString(3, 1));

		try {
			final FinancialRequest request = createFinancialRequest(jsonRequest);

			final long status = getPosPayClient().balance(0, request, null);

			return getResponse(status);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {

			LOG.error("Unable to perform balance", e);
			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform balance: " + e.getMessage()));
		} catch (IllegalArgumentException e) {

			LOG.error("Unable to perform balance, " + e.getMessage());
			return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
					HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform balance, " + e.getMessage()));
		}
	}

	/**
	 * setPan must run before setExpiryDate, because the expiry date is stored on the
	 * ManualCardData that setPan creates. An expiryDate sent without a pan is silently ignored.
	 */
	private FinancialRequest createFinancialRequest(final JSONObject request) throws DataAccessException {
		final FinancialRequest financialRequest = new FinancialRequest();
		setMandatoryPosReference(request, financialRequest);
		setAmount(financialRequest);
		setPan(request, financialRequest);
		setExpiryDate(request, financialRequest);
		setShiftNumber(request, financialRequest);
		setOperatorId(request, financialRequest);
		setMultiMerchantId(request, financialRequest);
		setOrderId(request, financialRequest);
		return financialRequest;
	}

	private void setMandatoryPosReference(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("posReference")) && !request.getString("posReference").isEmpty()) {
			financialRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Balance request did not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
		}
	}

	private void setOrderId(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("orderId")) && !request.getString("orderId").isEmpty()) {
			financialRequest.setOrderId(request.getString("orderId"));
		}
	}

	/**
	 * Any "amount" in the request body is ignored; the request always gets an Amount built with
	 * its no-argument constructor.
	 */
	private void setAmount(final FinancialRequest financialRequest) {
		financialRequest.setAmount(new Amount());
	}

	private void setPan(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("pan")) && !request.getString("pan").isEmpty()) {
			financialRequest.setManualCardData(new ManualCardData(request.getString("pan"), null, 0));
		}
	}

	private void setShiftNumber(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("shiftNumber")) && (request.getInt("shiftNumber") != 0)) {
			financialRequest.setShiftNum(request.getInt("shiftNumber"));
		}
	}

	private void setOperatorId(final JSONObject request, final FinancialRequest financialRequest) {
		if ((request.containsKey("operatorId")) && !request.getString("operatorId").isEmpty()) {
			financialRequest.setOperId(request.getString("operatorId"));
		}
	}

	private void setExpiryDate(final JSONObject request, final FinancialRequest financialRequest) {
		// Without a non-empty pan there is no card data to hold the expiry date, so the method
		// returns here.
		if (financialRequest.getManualCardData() == null) {
			return;
		}

		final ManualCardData manualCardData = financialRequest.getManualCardData();
		if ((request.containsKey("expiryDate")) && !request.getString("expiryDate").isEmpty()) {
			manualCardData.setExpireDate(request.getString("expiryDate"));
			// Sets the same object again after changing it in place.
			financialRequest.setManualCardData(manualCardData);
		}
	}

	/**
	 * If multiMerchantId is absent or 0, the merchant id from the DataStore is used instead.
	 */
	private void setMultiMerchantId(final JSONObject request, final FinancialRequest financialRequest)
			throws DataAccessException {
		if ((request.containsKey("multiMerchantId")) && (request.getInt("multiMerchantId") != 0)) {
			financialRequest.setMerchantId(request.getInt("multiMerchantId"));
		} else {
			financialRequest.setMerchantId(getMerchantId());
		}
	}

	/**
	 * Status 0 gives 202 with no body. Any other status, for example 12, gives 409 with an
	 * OPERATION_ABORTED body naming that status.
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

	private int getMerchantId() throws DataAccessException {
		return dataStore.getMerchant().getMerchantId();
	}

	protected CoreIPosPayClient getPosPayClient()
			throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}

}
