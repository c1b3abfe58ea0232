/*
 * Builds a VoidResponse from the matched void request and the terminal's receipt data, echoing
 * sequence numbers and carrying over the request's suppress flag.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.VoidRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;

/**
 * Response builder for void response.
 *
 */
public class VoidResponseBuilder implements CommonResponseBuilder {

    private final Request request;

    public VoidResponseBuilder(Request request) {
        this.request = request;
    }

    @Override
    public Response createResponse(ResponseVo receiptData) {
        VoidResponse response = new VoidResponse();
        response.setSequence(request.getSequence());
        response.setChainSequence(request.getChainSequence());
        // Pr1 data becomes the guest receipt and Pr2 data the hotel receipt.
        response.setGuestReceipt(receiptData.getResponseDataPr1());
        response.setHotelReceipt(receiptData.getResponseDataPr2());
        // ResponseBuilderFactory creates this builder only for a VoidRequest, which this cast
        // depends on.
        response.setSuppressResponse(((VoidRequest)request).isSuppressResponse());
        return response;
    }
}
