/*
 * Builds the reply for a debit with auth code. Like the debit builder, it copies card data and
 * receipts (first print data as guest, second as hotel), and it adds the receipt VO's auth
 * reference as AuthCode.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.util.ReceiptUtil;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class DebitWithAuthCodeResponseBuilder implements CommonResponseBuilder {

	/**
	 * Not final, unlike the other builders. setRequest can replace it, and createResponse reads
	 * whichever request is set at the time of the call.
	 */
	private Request request;
	
	public DebitWithAuthCodeResponseBuilder(Request request) {
		this.request = request;
	}
	
	@Override
	public Response createResponse(ResponseVo receiptData) {
		DebitWithAuthCodeResponse response = new DebitWithAuthCodeResponse();
		// The request must be non-null here, whether it came from the constructor or from
		// setRequest.
		response.setSequence(request.getSequence());
		response.setChainSequence(request.getChainSequence());
		response.setCardEncrypted(receiptData.getReceiptVo().getCardToken());
		response.setCardMasked(receiptData.getReceiptVo().getCardNoScreened());
		response.setAuthCode(receiptData.getReceiptVo().getAuthRef());
		response.setCardType(ReceiptUtil.validateCardIssuerNumber(receiptData.getReceiptVo()));
		response.setGuestReceipt(receiptData.getResponseDataPr1());
		response.setHotelReceipt(receiptData.getResponseDataPr2());
		return response;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}
}
