/*
 * Fills an authorisation reply by echoing the request's sequence numbers and copying card data
 * from the receipt: the masked number, the token as CardEncrypted, and a card type from
 * ReceiptUtil.
 */
package com.obvoza.pospay.protel.response;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.util.ReceiptUtil;
import com.obvoza.pospay.client.commons.util.ResponseVo;

public class AuthorisationResponseBuilder implements CommonResponseBuilder {

	private final Request request;

	public AuthorisationResponseBuilder(Request request) {
		this.request = request;
	}
	
	@Override
	public Response createResponse(ResponseVo receiptData) {
		AuthorisationResponse response = new AuthorisationResponse();
		response.setSequence(request.getSequence());
		response.setChainSequence(request.getChainSequence());
		// receiptData and its receipt VO must be non-null, since each card field dereferences
		// them.
		response.setCardMasked(receiptData.getReceiptVo().getCardNoScreened());
		response.setCardType(ReceiptUtil.validateCardIssuerNumber(receiptData.getReceiptVo()));
		response.setCardEncrypted(receiptData.getReceiptVo().getCardToken());
		return response;
	}
}
