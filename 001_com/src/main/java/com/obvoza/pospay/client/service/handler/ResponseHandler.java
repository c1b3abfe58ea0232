/*
 * Splits a colon-separated request string into a profile number, optional response type and
 * optional extra value, asks the client for that response and serializes the ResponseVo it
 * returns.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ResponseHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		// Request format: profileNumber[:responseType[:extra]]
		String responseRequest = deserializeRequest(request, String.class).getObject();
		// For example "7:X:e" gives profile 7, type "X" and extra "e"; "7::e" gives an empty type,
		// and "7" leaves both null.
		String[] params = responseRequest.split(":");
		
		int profileNumber = 0;
		String responseType = null;
		String extra = null;
		
		profileNumber = Integer.parseInt(params[0]);
		if (params.length > 1)
			responseType = params[1];
		if (params.length > 2)
			extra = params[2];
		
		ResponseVo vo = client.getResponse(profileNumber, responseType, extra);
		return serializeResponse(vo, ResponseVo.class);
	}
}
