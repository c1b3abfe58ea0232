/*
 * Calls the client's stopReadCardQuietly with three null arguments, ignoring the request body, and
 * serializes the long result.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class StopReadCardQuietlyHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		long returnVal = client.stopReadCardQuietly(null, null, null);
		return serializeResponse(returnVal, Long.class);
	}
}
