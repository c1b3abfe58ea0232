/*
 * Retrieves the stored pre-authorization result from the shared PosPay client, requested with the
 * code "GP", and turns its receipt into a JSON reply. handleRequest fetches the ResponseVo and
 * answers with only the NO_RESPONSE_FOUND status when its return value is 111. Otherwise it builds
 * the body in createGetPreAuthResponse and returns 202. Client lookup and data-access exceptions
 * also become NO_RESPONSE_FOUND, this time with the exception message as body.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.data.DataAccessException;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetPreAuthResponseV1_0 implements APIService {
	private static final Logger LOG = LoggerFactory.getLogger(GetPreAuthResponseV1_0.class);

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
		LOG.info("Handling get pre auth response");
		try {
			ResponseVo responseVo = CorePosPayClientProxy.getInstance().getPosPayClient().getResponse(0, "GP", null);

			if (responseVo.getRetVal() == 111) {
				return new APIServiceResponse(HttpApiError.NO_RESPONSE_FOUND.getHttpResponseCode());
			}

			JSONObject response = createGetPreAuthResponse(responseVo);

			return new APIServiceResponse(202, response);
		} catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
			LOG.error(e.getMessage());
			return new APIServiceResponse(HttpApiError.NO_RESPONSE_FOUND.getHttpResponseCode(), HttpApiError.NO_RESPONSE_FOUND.getErrorObject(e.getMessage()));
		}
	}

	/**
	 * Copies receipt fields into JSON under renamed keys and adds each one only when it carries a
	 * value: numeric fields must be non-zero and string fields non-null and non-empty. Absent
	 * fields are therefore left out of the reply rather than sent as empty.
	 */
	private JSONObject createGetPreAuthResponse(ResponseVo responseVo) {
		ReceiptVo rVo = responseVo.getReceiptVo();
		JSONObject jsnObj = new JSONObject();

		if (rVo.getReceiptStatus() != 0) {
			jsnObj.put("receiptStatus", rVo.getReceiptStatus());
		}
		if (rVo.getPosRef() != null && !rVo.getPosRef().isEmpty()) {
			// The receipt's posRef is exposed under the key authorizationCode.
			jsnObj.put("authorizationCode", rVo.getPosRef());
		}
		if (rVo.getPreAuthId() != null && !rVo.getPreAuthId().isEmpty()) {
			jsnObj.put("preAuthorizationId", rVo.getPreAuthId());
		}
		if (rVo.getOrgRequestType() != null && !rVo.getOrgRequestType().isEmpty()) {
			jsnObj.put("originalRequestType", rVo.getOrgRequestType());
		}
		if (rVo.getResponseCode() != null && !rVo.getResponseCode().isEmpty()) {
			jsnObj.put("hostResponseCode", rVo.getResponseCode());
		}
		if (rVo.getResponseTextHost() != null && !rVo.getResponseTextHost().isEmpty()) {
			jsnObj.put("responseCodeText", rVo.getResponseTextHost());
		}
		if (rVo.getReceiptType() != null && !rVo.getReceiptType().isEmpty()) {
			jsnObj.put("receiptType", rVo.getReceiptType());
		}
		if (rVo.getCurrencyStr() != null && !rVo.getCurrencyStr().isEmpty()) {
			jsnObj.put("currencyString", rVo.getCurrencyStr());
		}
		if (rVo.getAmount() != null && !rVo.getAmount().isEmpty()) {
			// Amount strings become JSON numbers, so they must hold integer text; otherwise
			// Integer.valueOf throws NumberFormatException, which passes by the catch clauses in
			// handleRequest.
			jsnObj.put("amount", Integer.valueOf(rVo.getAmount()));
		}
		if (rVo.getTotAmount() != null && !rVo.getTotAmount().isEmpty()) {
			jsnObj.put("totalAmount", Integer.valueOf(rVo.getTotAmount()));
		}
		if (rVo.getTipAmount() != null && !rVo.getTipAmount().isEmpty()) {
			jsnObj.put("tipAmount", Integer.valueOf(rVo.getTipAmount()));
		}
		if (rVo.getCardIssNumber() != null && !rVo.getCardIssNumber().isEmpty()) {
			jsnObj.put("cardIssuerNumber", rVo.getCardIssNumber());
		}
		if (rVo.getCardNo() != null && !rVo.getCardNo().isEmpty()) {
			jsnObj.put("cardNumber", rVo.getCardNo());
		}
		if (rVo.getCardNoScreened() != null && !rVo.getCardNoScreened().isEmpty()) {
			jsnObj.put("cardNumberScreened", rVo.getCardNoScreened());
		}
		if (rVo.getMerchantId() != null && !rVo.getMerchantId().isEmpty()) {
			jsnObj.put("multiMerchantId", rVo.getMerchantId());
		}
		if (rVo.getTermId() != null && !rVo.getTermId().isEmpty()) {
			jsnObj.put("terminalId", rVo.getTermId());
		}
		if (rVo.getTransDateTime() != null && !rVo.getTransDateTime().isEmpty()) {
			// Converted to ISO 8601 form by getISODateTime, which returns null if parsing fails.
			jsnObj.put("transactionTime", getISODateTime(rVo.getTransDateTime()));
		}
		if (rVo.getVatOnReceipt() != 0) {
			jsnObj.put("vatOnReceipt", rVo.getVatOnReceipt());
		}

		return jsnObj;
	}

	/**
	 * Parses text in the java.util.Date toString layout (English day and month names, zone
	 * abbreviation) and re-formats it as yyyy-MM-dd'T'HH:mm:ss followed by an offset such as
	 * +01:00. The output uses the JVM's default time zone because toDate sets none. A parse
	 * failure is logged and null is returned.
	 */
	private String getISODateTime(String date) {
		SimpleDateFormat fromDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		SimpleDateFormat toDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

		String isoFormated = null;
		try {
			isoFormated = toDate.format(fromDate.parse(date));
		} catch (ParseException e) {
			LOG.error("Could not parse date: " + date);
		}
		return isoFormated;
	}
}
