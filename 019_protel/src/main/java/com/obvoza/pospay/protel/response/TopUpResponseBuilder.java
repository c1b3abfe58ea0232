/*
 * Builds a TopUpResponse from the matched top-up request and the receipt data read from the
 * terminal; ResponseBuilderFactory picks it for a TopUpRequest when the event is neither an error
 * nor a rejection.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.util.ReceiptUtil;
import com.obvoza.pospay.client.commons.util.ResponseVo;

/**
 *
 *  Response builder for top up response.
 *
 */
public class TopUpResponseBuilder implements CommonResponseBuilder {

    private final Request request;

    public TopUpResponseBuilder(Request request) {
        this.request = request;
    }

    @Override
    public Response createResponse(ResponseVo receiptData) {
        // Sequence numbers are echoed from the request, while card details come from receiptData's
        // ReceiptVo, so receiptData must not be null here.
        TopUpResponse response = new TopUpResponse();
        response.setSequence(request.getSequence());
        response.setChainSequence(request.getChainSequence());
        response.setCardEncrypted(receiptData.getReceiptVo().getCardToken());
        response.setCardMasked(receiptData.getReceiptVo().getCardNoScreened());
        response.setCardType(ReceiptUtil.validateCardIssuerNumber(receiptData.getReceiptVo()));

        return response;
    }
}
