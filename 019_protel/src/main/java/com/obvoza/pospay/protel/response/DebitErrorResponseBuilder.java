/*
 * Builds a debit error reply from the event given at construction, with the event id as FaultCode
 * and its description as FaultText.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class DebitErrorResponseBuilder implements CommonResponseBuilder {

	private final IPosPayEvent event;

	public DebitErrorResponseBuilder(IPosPayEvent event) {
		this.event = event;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
		DebitErrorResponse response = new DebitErrorResponse();
		response.setFaultCode(event.getEventId());
		response.setFaultText(event.getEventDescription());
		return response;
	}
}
