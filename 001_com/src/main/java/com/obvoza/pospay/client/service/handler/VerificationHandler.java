/*
 * Runs a verification by deserializing a FinancialRequest from the request text, passing it to the
 * client's verification call and serializing the long result.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class VerificationHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		long returnVal = client.verification(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
		return serializeResponse(returnVal, Long.class);
	}
}
