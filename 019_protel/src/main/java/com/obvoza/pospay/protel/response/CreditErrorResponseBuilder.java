/*
 * Builds a credit error reply from the constructor's event, using the event id as FaultCode and
 * its description as FaultText.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class CreditErrorResponseBuilder implements CommonResponseBuilder {

	private final IPosPayEvent event;

	public CreditErrorResponseBuilder(IPosPayEvent event) {
		this.event = event;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
		CreditErrorResponse response = new CreditErrorResponse();
		response.setFaultCode(event.getEventId());
		response.setFaultText(event.getEventDescription());
		return response;
	}

}
