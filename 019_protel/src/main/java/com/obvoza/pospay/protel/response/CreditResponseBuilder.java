/*
 * Builds a credit reply: it echoes the request's sequence numbers, copies the masked number, token
 * and ReceiptUtil card type from the receipt VO, and fills both receipts from the print data.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.util.ReceiptUtil;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class CreditResponseBuilder implements CommonResponseBuilder {

	private final Request request;

	public CreditResponseBuilder(Request request) {
		this.request = request;
	}

	@Override
	public Response createResponse(ResponseVo receiptData) {
		CreditResponse response = new CreditResponse();
		response.setSequence(request.getSequence());
		response.setChainSequence(request.getChainSequence());
		response.setCardMasked(receiptData.getReceiptVo().getCardNoScreened());
		response.setCardType(ReceiptUtil.validateCardIssuerNumber(receiptData.getReceiptVo()));
		// The receipt mapping here is the reverse of the debit and completion builders: the second
		// print data becomes the guest receipt and the first becomes the hotel receipt.
		response.setGuestReceipt(receiptData.getResponseDataPr2());
		response.setHotelReceipt(receiptData.getResponseDataPr1());
		response.setCardEncrypted(receiptData.getReceiptVo().getCardToken());
		return response;
	}
}
