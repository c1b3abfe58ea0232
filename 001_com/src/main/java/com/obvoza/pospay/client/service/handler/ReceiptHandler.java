/*
 * Turns a colon-separated request string into a profile number and optional extra value, fetches
 * the matching receipt from the client and serializes the ResponseVo it returns.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ReceiptHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		// Request format: profileNumber[:extra]
		String receiptRequest = deserializeRequest(request, String.class).getObject();
		// For example "5:abc" gives profile 5 and extra "abc", while "5" or "5:" gives extra null,
		// because split drops trailing empty strings; a third field is ignored.
		String[] params = receiptRequest.split(":");
		
		int profileNumber = 0;
		String extra = null;
		
		// A non-numeric or empty first field makes parseInt throw NumberFormatException, which is
		// not caught here.
		profileNumber = Integer.parseInt(params[0]);
		if (params.length > 1)
			extra = params[1];
		
		ResponseVo responseVo = client.getReceipt(profileNumber, extra);
		return serializeResponse(responseVo, ResponseVo.class);
	}
}
