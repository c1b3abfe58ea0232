/*
 * Runs a purchase: the request text becomes a FinancialRequest, the client's purchase call handles
 * it and the long it returns is serialized as the response text.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class PurchaseHandler extends BaseHandler
{
	/**
	 * The declared client-lookup exceptions are not caught here, so they pass straight up to the
	 * dispatching caller.
	 */
	protected static String handle(CoreIPosPayClient client, String request, String target)
			throws PosPayClientNotFoundException, MultiplePosPayClientException
	{
		long returnVal = client.purchase(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
		return serializeResponse(returnVal, Long.class);
	}
}
