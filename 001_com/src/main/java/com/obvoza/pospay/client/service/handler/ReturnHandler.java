/*
 * Processes a return of goods: the request text is deserialized as a FinancialRequest, sent to the
 * client's returnOfGoods call, and the resulting long is serialized back to text.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ReturnHandler extends BaseHandler
{
	/**
	 * Client-lookup exceptions are declared, not handled, so they reach the dispatching caller.
	 */
	protected static String handle(CoreIPosPayClient client, String request, String target)
			throws PosPayClientNotFoundException, MultiplePosPayClientException
	{
		long returnVal = client.returnOfGoods(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
		return serializeResponse(returnVal, Long.class);
	}
}
