/*
 * Builds a cancel reply that echoes the request's Sequence and ChainSequence. Only the request
 * given at construction is read, so a null receipt argument is accepted.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class CancelResponseBuilder implements CommonResponseBuilder {

	private final Request request;

	public CancelResponseBuilder(Request request) {
		this.request = request;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
		CancelResponse response = new CancelResponse();
		response.setSequence(request.getSequence());
		response.setChainSequence(request.getChainSequence());
		return response;
	}
}
