/*
 * Starts a reconciliation: the request text is deserialized as a general PosPayRequest rather than
 * a FinancialRequest, passed to the client, and the long result is serialized back.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ReconciliationHandler extends BaseHandler
{
	/**
	 * Client-lookup exceptions are declared rather than caught, so a failure to resolve the client
	 * reaches the dispatcher unchanged.
	 */
	public static String handle(CoreIPosPayClient client, String request, String target)
			throws PosPayClientNotFoundException, MultiplePosPayClientException
	{
		long returnVal = client.reconciliation(0,
				deserializeRequest(request, PosPayRequest.class).getObject(), null);
		
		return serializeResponse(returnVal, Long.class);
	}
}
