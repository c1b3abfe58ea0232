/*
 * Calls the client's readCardQuietly with three null arguments, ignoring the request body, and
 * returns the long result serialized as text.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ReadCardQuietlyHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		long returnVal = client.readCardQuietly(null, null, null);
		return serializeResponse(returnVal, Long.class);
	}
}
