/*
 * Sends a reconciliation request for the request's currency and merchant to the server, with the
 * given timeout. It stores the returned reconciliation text in the inherited response field and
 * returns the full server response.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.ReconciliationRequest;
import com.obvoza.pospay.client.data.model.ReconciliationResponse;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.exceptions.CommunicationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReconciliationService extends FinAdminService {

	@Autowired
	private DataStore dataStore;
	
	@Override
	public Response executeRequest(PosPayRequest request, int timeout)
			throws CommunicationException {
		ReconciliationRequest serverRequest = new ReconciliationRequest(
				request.getCurrency(), timeout);
		// Cancellation is switched off before the server call, and this method does not switch it
		// back on.
		cancelController.setAllowed(false);
		ReconciliationResponse serverResponse = serverAccess.reconcile(
				serverRequest, request.getMerchantId());
		response = serverResponse.getReconciliationText();
		
		return serverResponse;
	}

	@Override
	protected int getApprovedState() {
		return 1900;
	}

}
