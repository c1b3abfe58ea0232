/*
 * Turns the event passed to the constructor into a completion error reply, using the event id as
 * FaultCode and its description as FaultText.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class CompletionErrorResponseBuilder implements CommonResponseBuilder {

	private final IPosPayEvent event;

	public CompletionErrorResponseBuilder(IPosPayEvent event) {
		this.event = event;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
		CompletionErrorResponse response = new CompletionErrorResponse();
		response.setFaultCode(event.getEventId());
		response.setFaultText(event.getEventDescription());
		return response;
	}
}
