/*
 * Passes the deserialized input string to the client's sendInput and returns its Long result
 * serialized as the response text.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class SendInputHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		String input = deserializeRequest(request, String.class).getObject();
		
		Long retVal = client.sendInput(input);
		return serializeResponse(retVal, Long.class);
	}
}
