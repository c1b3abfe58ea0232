/*
 * Wraps another Invoker so each request is signed before it is sent and each response is
 * authenticated before anything else uses it. The delegate invoker must be set before execute; the
 * authenticator, response handler and data store are optional, and their steps are skipped when
 * null. A financial response's session id is then stored on the card issuer's acquirer before the
 * response goes to the handler and is returned.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureInvoker implements Invoker {
    private static final Logger LOG = LoggerFactory.getLogger(SecureInvoker.class);

	private Invoker invoker;
	private MessageAuthenticator messageAuthenticator;
	private ResponseHandler responseHandler;
	private DataStore dataStore;

	public void setInvoker(Invoker invoker) {
		this.invoker = invoker;
	}

	public void setMessageAuthenticator(MessageAuthenticator authenticator) {
		this.messageAuthenticator = authenticator;
	}

	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	@Override
	public Response execute(ServerRequest request, int merchantId) throws TransactionException {
		if (messageAuthenticator != null) {
			messageAuthenticator.sign(request);
		}
		Response response = invoker.execute(request, merchantId);
		// Authentication runs before the session update and the handler, so a response that fails
		// it throws without changing stored state.
		if (messageAuthenticator != null && !messageAuthenticator.authenticate(request, response)) {
			throw new ResponseAuthenticationException("Failed to authenticate response");
		}
		if (response instanceof FinancialResponse && dataStore != null) {
			try {
				Acquirer acquirer = request.getTrackData().getCardIssuer().getAcquirer();
				acquirer.setSessionNumber(((FinancialResponse)response).getSessionId());
				dataStore.save(acquirer);
			} catch (DataAccessException e) {
				LOG.warn("Failed to update session id", e);
			}
		}

		if (responseHandler != null) {
			responseHandler.handleResponse(response);
		}
		return response;
	}
	
	
}
