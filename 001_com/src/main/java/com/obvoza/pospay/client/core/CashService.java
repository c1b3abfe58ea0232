/*
 * Financial service whose start entry point rejects every request by throwing, so it never returns
 * a result; the exception message shows whether the request failed the type check or reached the
 * service.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;

public class CashService extends BasisFinancialService {

	public CashService() {
		super();
	}

	@Override
	public Object start(PosPayRequest posPayRequest) throws TransactionException {
		if (!(posPayRequest instanceof FinancialRequest)) {
			throw new TransactionRejectedException("Request must be of type " + FinancialRequest.class.getName());
		}

		// Reached only for a FinancialRequest; no input, whatever its contents, leads to
		// processing.
		throw new TransactionRejectedException("Service not supported");
	}

}
