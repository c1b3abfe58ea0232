/*
 * Balance service that replaces two steps of the base flow: the server call and the completion.
 * The request goes straight to the invoker. A response that passes the cancel check marks the
 * stored transaction approved and completed, then fires APPROVED. A save failure becomes a
 * rejection, which the base start catches.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.Events;

import java.text.DecimalFormat;
import java.util.Locale;

public class BalanceService extends BasisFinancialService {

	@Override
	protected Response execute(ServerRequest request, Invoker invoker, int merchantId) throws TransactionException {
		// Calls the invoker directly, without the voice-authorization and response-authentication
		// handling of the base execute.
		return invoker.execute(request, merchantId);
	}

	/**
	 * Replaces the base class completion that start calls.
	 */
	@Override
	protected void completeRequest(Response response, int verifyType, int merchantId) throws TransactionException {
		// Cancelling is closed before the check, so a cancel that arrives now is declined instead
		// of racing the save below.
		cancelController.setAllowed(false);

		if (cancelController.isCancelled()) {
			throw new CancelledRequestException();
		}

		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
		df.applyPattern("#0.00#");
		Transaction transaction;

		try {
			transaction = dataStore.getTransaction();
			transaction.setApproved(true);
			transaction.setCompleted(true);
			dataStore.save(transaction);
		} catch (DataAccessException e) {
			throw new TransactionRejectedException("Failed to complete transaction", e);
		}

		eventDispatcher.fireEvent(Events.APPROVED);
	}

}
