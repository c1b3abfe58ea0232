/*
 * Deserializes the request text into a FinancialRequest, passes it to the client's preAuth call
 * and returns the long result serialized back to text.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class PreAuthHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		long returnVal = client.preAuth(0, deserializeRequest(request, FinancialRequest.class).getObject(), null);
		return serializeResponse(returnVal, Long.class);
	}
}
