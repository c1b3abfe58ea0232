/*
 * Handles a recurring payment by card token: the request text becomes a FinancialRequest, the
 * client's recurringPaymentCardToken call processes it, and its long result is serialized.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class RecurringPaymentCardTokenHandler extends BaseHandler
{
	/**
	 * Both client-lookup exceptions propagate to the caller; nothing in this method catches or
	 * translates them.
	 */
	protected static String handle(CoreIPosPayClient client, String request, String target)
			throws PosPayClientNotFoundException, MultiplePosPayClientException
	{
		long returnVal = client.recurringPaymentCardToken(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
		return serializeResponse(returnVal, Long.class);
	}
}
