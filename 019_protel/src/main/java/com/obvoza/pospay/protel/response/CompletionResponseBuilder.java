/*
 * Builds a completion reply from the request's sequence numbers and the receipt data. From the
 * receipt VO it takes the card token, the masked number and ReceiptUtil's card type. The first
 * print data becomes the guest receipt and the second the hotel receipt.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.util.ReceiptUtil;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class CompletionResponseBuilder implements CommonResponseBuilder {

	private final Request request;

	public CompletionResponseBuilder(Request request) {
		this.request = request;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
		CompletionResponse response = new CompletionResponse();
		response.setSequence(request.getSequence());
		response.setChainSequence(request.getChainSequence());
		response.setCardEncrypted(receiptData.getReceiptVo().getCardToken());
		response.setCardMasked(receiptData.getReceiptVo().getCardNoScreened());
		response.setGuestReceipt(receiptData.getResponseDataPr1());
		response.setHotelReceipt(receiptData.getResponseDataPr2());
		response.setCardType(ReceiptUtil.validateCardIssuerNumber(receiptData.getReceiptVo()));
		return response;
	}
}
