/*
 * Turns a server response into either normal completion or a typed TransactionException. Offline
 * responses and the acquirer success codes return normally. Acquirer codes 01, 55 and 75 map to
 * their own exceptions, and any other code is an acquirer rejection. Error responses are split by
 * HTTP status and by whether a reversal is needed. Any other response type, and null, also returns
 * normally, because every instanceof check fails.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.NoResponseFromAcquirerException;
import com.obvoza.pospay.client.core.exceptions.NotConnectedToAcquirerException;
import com.obvoza.pospay.client.core.exceptions.PINException;
import com.obvoza.pospay.client.core.exceptions.RejectedByAcquirerException;
import com.obvoza.pospay.client.core.exceptions.RejectedByServerException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ErrorResponse;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.exceptions.AmountLimitException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FinancialResponseHandler implements ResponseHandler {
	private static final Logger LOG = LoggerFactory.getLogger(FinancialResponseHandler.class);

	@Override
	public void handleResponse(Response response) throws TransactionException {
		// Checked first, so an offline response is never read as an acquirer reply.
		if (response instanceof OfflineResponse) {
			return;
		} else if (response instanceof FinancialResponse) {
			FinancialResponse financialResponse = (FinancialResponse) response;
			LOG.info("Response from acquirer: " + financialResponse.getResponseCode()
					+ (financialResponse.getResponseText() != null ? " - " + financialResponse.getResponseText() : ""));
			String responseCode = financialResponse.getResponseCode();
			// A null code is not a success and matches none of the special codes, so it ends as a
			// RejectedByAcquirerException reading "Rejected by acquirer: null".
			if (isSuccess(responseCode)) {
				return;
			} else if ("01".equals(responseCode)) {
				// Code 01 is signalled as an amount-limit problem that needs a voice authorization
				// code.
				throw new AmountLimitException("Voice auth code required");
			} else if ("55".equals(responseCode)) {
				// Codes 55 and 75 both raise PINException and differ only in the boolean passed.
				throw new PINException(true);
			} else if ("75".equals(responseCode)) {
				throw new PINException(false);
			} else {
				throw new RejectedByAcquirerException(responseCode, "Rejected by acquirer: " + responseCode);
			}
		} else if (response instanceof ErrorResponse) {
			ErrorResponse errorResponse = (ErrorResponse) response;
			String message = "Error on server. Status: " + errorResponse.getStatusCode() + " - "
					+ errorResponse.getStatusText() + ")";
			// Status 400, 401 or 402 means the server rejected the request. Any other status, such
			// as 500, becomes NotConnectedToAcquirerException when no reversal is needed and
			// NoResponseFromAcquirerException otherwise.
			if (isRejected(errorResponse.getStatusCode())) {
				throw new RejectedByServerException(message);
			} else if (errorResponse.isNoNeedForReversal()) {
				throw new NotConnectedToAcquirerException(message);
			} else {
				throw new NoResponseFromAcquirerException(message);
			}
		}
	}
	
	private boolean isSuccess(String responseCode) {
		if (responseCode == null)
			return false;
		// Exactly "00", "11" and "08" count as approval; the comparison is case- and
		// whitespace-sensitive.
		return responseCode.equals("00") || responseCode.equals("11") || responseCode.equals("08");
	}

	private boolean isRejected(int statusCode) {
		return statusCode == 400 || statusCode == 401 || statusCode == 402;
	}
}
