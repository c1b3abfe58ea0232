/*
 * Builds a debit reply from the request's sequence numbers and the receipt data. The card fields
 * come from the receipt VO, the first print data becomes the guest receipt and the second the
 * hotel receipt.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.util.ReceiptUtil;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class DebitResponseBuilder implements CommonResponseBuilder {

	private final Request request;
	
	public DebitResponseBuilder(Request request) {
		this.request = request;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
			DebitResponse response = new DebitResponse();
			response.setSequence(request.getSequence());
			response.setChainSequence(request.getChainSequence());
			// From this line on, receiptData and its receipt VO must be non-null.
			response.setCardMasked(receiptData.getReceiptVo().getCardNoScreened());
			response.setCardType(ReceiptUtil.validateCardIssuerNumber(receiptData.getReceiptVo()));
			response.setGuestReceipt(receiptData.getResponseDataPr1());
			response.setHotelReceipt(receiptData.getResponseDataPr2());
			response.setCardEncrypted(receiptData.getReceiptVo().getCardToken());
			return response;
	}
	
	
}
