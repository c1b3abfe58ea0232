/*
 * Runs a purchase with cashback by deserializing a FinancialRequest from the request text, handing
 * it to the client and serializing the long result.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class PurchaseWithCashbackHandler extends BaseHandler
{
	/**
	 * This handler adds no cashback data itself; everything the client needs must already be in
	 * the deserialized FinancialRequest, and lookup exceptions are left to the caller.
	 */
	public static String handle(CoreIPosPayClient client, String request, String target)
			throws PosPayClientNotFoundException, MultiplePosPayClientException
	{
		long returnVal = client.purchaseWithCashback(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
		return serializeResponse(returnVal, Long.class);
	}
}
