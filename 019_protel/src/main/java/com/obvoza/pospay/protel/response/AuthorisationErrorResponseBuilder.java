/*
 * Builds the authorisation error reply only from the event given to the constructor: the event id
 * becomes FaultCode and its description becomes FaultText.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class AuthorisationErrorResponseBuilder implements CommonResponseBuilder {

	private final IPosPayEvent event;

	public AuthorisationErrorResponseBuilder(IPosPayEvent event) {
		this.event = event;
	}
	
	@Override
	public Response createResponse(ResponseVo receiptData) {
		AuthorisationErrorResponse response = new AuthorisationErrorResponse();
		response.setFaultCode(event.getEventId());
		response.setFaultText(event.getEventDescription());
		return response;
	}
}
