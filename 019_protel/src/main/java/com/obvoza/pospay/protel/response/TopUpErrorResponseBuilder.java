/*
 * Turns a failed or rejected top-up event into a TopUpErrorResponse, copying the event ID as fault
 * code and its description as fault text.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;

/**
 * Response builder for error top up response.
 *
 */
public class TopUpErrorResponseBuilder implements CommonResponseBuilder{

    private final IPosPayEvent event;

    public TopUpErrorResponseBuilder(IPosPayEvent event) {
        this.event = event;
    }

    @Override
    public Response createResponse(ResponseVo receiptData) {
        // receiptData is never read, so the null passed by ResponseBuilderImpl.createErrorResponse
        // works here.
        TopUpErrorResponse response = new TopUpErrorResponse();
        response.setFaultCode(event.getEventId());
        response.setFaultText(event.getEventDescription());
        return response;
    }
}
