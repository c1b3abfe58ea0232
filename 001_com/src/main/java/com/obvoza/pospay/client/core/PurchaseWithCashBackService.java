package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;

import java.util.HashSet;

public class PurchaseWithCashBackService extends BasisFinancialService {

	/**
	 * Processes the request and adds the purchase and cash back amounts.
	 * 
	 * @param request
	 * @param track
	 * @return The transaction data for the successfully processed request
	 * 
	 * @throws TransactionException
	 *             If the processing of the request failed
	 */
	@Override
	protected ServerRequest processRequest(FinancialRequest request,
			Track track) throws TransactionException {
		ServerRequest isi = super.processRequest(request, track);

		// Handle the cash back part
		HashSet amounts = new HashSet(2);
		amounts.add(new Amount(request.getAmount().getValue(),
				0));
		amounts.add(new Amount(request.getCashBackAmount().getValue(),
				1));
		isi.setAmounts(amounts);
		return isi;
	}
}
