/*
 * Sends a financial request to the server for a merchant unless the cancel controller has already
 * recorded a cancel. Server communication failures are turned into a transaction rejection, so
 * callers deal with only one exception family. The server's Response is returned unchanged for a
 * response handler to interpret.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FinancialInvoker implements Invoker {
	private static final Logger LOG = LoggerFactory.getLogger(FinancialInvoker.class);
	
	@Autowired
	private ReversalUtils reversalUtils;

	@Autowired
	private CancelController cancelController;

	@Autowired
	private ServerAccess serverAccess;

	public void setReversalUtils(ReversalUtils reversalUtils) {
		this.reversalUtils = reversalUtils;
	}

	public void setCancelController(CancelController cancelController) {
		this.cancelController = cancelController;
	}

	public void setServerAccess(ServerAccess serverAccess) {
		this.serverAccess = serverAccess;
	}

	@Override
	public Response execute(ServerRequest request, int merchantId) throws TransactionException {
		try {
			// The check happens only once, before sending; a cancel that arrives while
			// executeFinancial runs does not interrupt it here.
			if (cancelController.isCancelled()) {
				throw new CancelledRequestException();
			}

			return serverAccess.executeFinancial(request, merchantId);

		} catch (CommunicationException e) {
			LOG.warn("Server communication failed", e);
			// Only CommunicationException is translated, and it is kept as the cause of the
			// rejection.
			throw new TransactionRejectedException("Unable to execute financial request", e);
		}
	}
}
