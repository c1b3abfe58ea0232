/*
 * Runs a card purchase from a JSON request. handleRequest builds a FinancialRequest, then calls
 * purchaseWithCashback when a non-zero cashback amount is present and purchase otherwise. Both
 * calls use the client returned by getPosPayClient, and the status maps to 202, 403 or 409.
 * Invalid input raises IllegalArgumentException and becomes MALFORMED_DATA. Client lookup and data
 * access failures become INTERNAL_ERROR. Optional fields are read with the strict JSONObject
 * getters, with no null or 0 fallbacks.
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

@Component
public class PurchaseV1_0 implements APIService {

	private static final Logger LOG = LoggerFactory.getLogger(PurchaseV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LogUtils logUtils = new LogUtils();
		LOG.info("Handling purchase request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
		try {
            FinancialRequest financialRequest = createFinancialRequest(request);
            long status = 0;
			// {"cashbackAmount":"500"} sends the request to purchaseWithCashback, while "0" or no
			// such key sends it to purchase.
			if (financialRequest.getCashBackAmount() != null && financialRequest.getCashBackAmount().getValue() != 0) {
				status = getPosPayClient().purchaseWithCashback(0, financialRequest, null);
			} else {
				status = getPosPayClient().purchase(0, financialRequest, null);
			}
			return getResponse(status);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
		    LOG.error("Unable to perform purchase", e);
            return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to perform purchase: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            LOG.error("Unable to perform purchase: " + e.getMessage());
            return new APIServiceResponse(HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
                    HttpApiError.MALFORMED_DATA.getErrorObject("Unable to perform purchase: " + e.getMessage()));
		}
	}

	private FinancialRequest createFinancialRequest(JSONObject request) throws JSONException {
		FinancialRequest financialRequest = new FinancialRequest();

		if (request.containsKey("posReference") && !request.getString("posReference").isEmpty()) {
			financialRequest.setPosRef(request.getString("posReference"));
		} else {
			LOG.error("Purchase request did not contain a pos reference");
			throw new IllegalArgumentException("Pos reference is empty");
		}
		// A zero amount is rejected as well, so {"amount":0} fails with "Amount is empty".
		if (request.containsKey("amount") && request.getInt("amount") != 0) {
			financialRequest.setAmount(new Amount(request.getInt("amount"), 0));
		} else {
			LOG.error("Purchase request did not contain an amount");
			throw new IllegalArgumentException("Amount is empty");
		}
		if (request.containsKey("cashbackAmount")) {
			// cashbackAmount is read as a string and parsed, so "500" becomes an Amount of 500,
			// with 1 as the second argument.
			financialRequest
					.setCashBackAmount(new Amount(Integer.parseInt(request.getString("cashbackAmount")), 1));
		}
		if (request.containsKey("voiceAuthCode")) {
			financialRequest.setVoiceAuthCode(request.getString("voiceAuthCode"));
		}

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
		if (request.containsKey("vatAmount")) {
			financialRequest.setVatAmount(new Amount(request.getInt("vatAmount"), 3));
		}
		if (request.containsKey("pan")) {
			// A pan key switches the request to manual card data built from the PAN alone.
			financialRequest.setManualCardData(getManualCardData(request.getString("pan")));
		}
		if (request.containsKey("recurring")) {
			financialRequest.setRecurring(request.getBoolean("recurring"));
		}
		if (request.containsKey("readCardId")) {
			financialRequest.setReadCardId(request.getString("readCardId"));
		}
		if (request.containsKey("loyaltyPan")) {
			financialRequest.setLoyaltyPan(request.getString("loyaltyPan"));
		}
		if (request.containsKey("splitPayment")) {
			financialRequest.setSplitPaymentFlag(request.getBoolean("splitPayment"));
		}
		return financialRequest;
	}
	
	/**
	 * Wraps only the PAN; the other two ManualCardData arguments are fixed at null and 0.
	 */
	private ManualCardData getManualCardData(final String pan){
		return new ManualCardData(pan, null, 0);
	}

	/**
	 * Status 0 maps to 202, 110 maps to 403, and any other value, for example 299, maps to 409.
	 * Both failure cases carry an OPERATION_ABORTED body naming the status.
	 */
	private APIServiceResponse getResponse(final Long status) {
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
	 * Being protected, it can be overridden by a subclass to supply a different client.
	 * handleRequest obtains the client here for both purchase variants.
	 */
	protected CoreIPosPayClient getPosPayClient()
			throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
		return CorePosPayClientProxy.getInstance().getPosPayClient();
	}
}
