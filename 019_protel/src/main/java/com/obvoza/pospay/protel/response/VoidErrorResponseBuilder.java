/*
 * Builds a VoidErrorResponse for a void request whose event is an error or rejection, putting the
 * event ID into the fault code and its description into the fault text.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class VoidErrorResponseBuilder implements CommonResponseBuilder {

    private final IPosPayEvent event;

    public VoidErrorResponseBuilder(IPosPayEvent event) {
        this.event = event;
    }

    @Override
    public Response createResponse(ResponseVo receiptData) {
        // receiptData is unused, matching the null createErrorResponse passes.
        VoidErrorResponse response = new VoidErrorResponse();
        response.setFaultCode(event.getEventId());
        response.setFaultText(event.getEventDescription());
        return response;
    }
}
