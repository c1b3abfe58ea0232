/*
 * Reverses a transaction by deserializing a ReversalRequest from the request text, passing it to
 * the client's reverseTransaction call and serializing the long result.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.ReversalRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

public class ReversalHandler extends BaseHandler
{
	/**
	 * The ReversalRequest is the only data taken from the request; both client-lookup exceptions
	 * propagate unhandled.
	 */
	public static String handle(CoreIPosPayClient client, String request, String target)
			throws PosPayClientNotFoundException, MultiplePosPayClientException
	{
		long returnVal = client.reverseTransaction(0,
				deserializeRequest(request, ReversalRequest.class).getObject(), null);
		
		return serializeResponse(returnVal, Long.class);
	}
}
