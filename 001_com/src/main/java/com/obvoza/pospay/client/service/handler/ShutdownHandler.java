/*
 * Shuts down the given proxy, then returns a serialized 0L as the response.
 */
package com.obvoza.pospay.client.service.handler;

import com.pos.pospayinterface.CorePosPayClientProxy;

public class ShutdownHandler extends BaseHandler
{
	protected static String handle(CorePosPayClientProxy proxy, String request, String target)
	{
		proxy.shutdown();
		return serializeResponse(0L, Long.class);
	}
}
