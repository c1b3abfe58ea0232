/*
 * Builds the error reply for a debit with auth code from the event passed to the constructor: the
 * event id becomes FaultCode and its description becomes FaultText.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class DebitWithAuthCodeErrorResponseBuilder implements CommonResponseBuilder {

	private final IPosPayEvent event;

	public DebitWithAuthCodeErrorResponseBuilder(IPosPayEvent event) {
		this.event = event;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
		DebitWithAuthCodeErrorResponse response = new DebitWithAuthCodeErrorResponse();
		response.setFaultCode(event.getEventId());
		response.setFaultText(event.getEventDescription());
		return response;
	}
}
