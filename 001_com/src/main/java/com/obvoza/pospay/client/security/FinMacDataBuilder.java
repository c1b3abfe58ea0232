/*
 * Collects the data elements of financial transactions into a MACBasis and hands them to the
 * injected generator with the issuer's MAC algorithm id. On the request side the message type
 * depends on the condition code: 3 to 6 give 0220 and others give 0200. With 0200 the generator
 * encodes the PAN from LONGPAN. On the response side only a FinancialResponse is accepted; its
 * authorization code is used, and its amount when the request has no type-0 amount. Optional
 * elements are added as null, and the generator skips those.
 */
package com.obvoza.pospay.client.security;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.exceptions.RequestSignException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.util.Utilities;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("financialMACDataBuilder")
public class FinMacDataBuilder implements IMACDataBuilder {

	@Autowired
	private IMACGenerator macGenerator;

	public void setMacGenerator(IMACGenerator macGenerator) {
		this.macGenerator = macGenerator;
	}

	@Override
	public byte[] buildMacData(ServerRequest request)
			throws RequestSignException {
		CardIssuer issuer = request.getTrackData().getCardIssuer();
		Acquirer acquirer = issuer.getAcquirer();

		MACBasis mac = new MACBasis();
		Track track = request.getTrackData();
		mac.addMacData("PAN", track.getPan());
		// Only read by the generator when MsgType is 0200; for condition codes 3–6 it has no
		// effect.
		mac.addMacData("LONGPAN", track.getExtPan());
		mac.addMacData("TotAmount", getTotalAmount(request, null));
		mac.addMacData("Time", Utilities.getString_HHMMSS(request
				.getProcessStart()));
		mac.addMacData("Date", Utilities.getString_MMDD(request
				.getProcessStart()));
		mac.addMacData("ExpireDate", track.getExpireDate());
		// Track 3 issuers supply the service code; for others the null value is skipped by the
		// generator.
		mac.addMacData("Track3SrvCode",
				track.getCardIssuer().getTrackNumber() == 3 ? track
						.getServiceCode() : null);
		mac.addMacData("STAN", request.getStan());
		mac.addMacData("ProcessCode", request.getProcessingCode());

		// MsgType is 0220 for the following CondCodes
		if (request.getConditionCode() == 3
				|| request.getConditionCode() == 4
				|| request.getConditionCode() == 5
				|| request.getConditionCode() == 6)
			mac.addMacData("MsgType", "0220");
		else
			mac.addMacData("MsgType", "0200");

		// The encrypted PIN is covered only when the verify type is 1 and security info exists;
		// otherwise it is null and left out.
		int verifyType = issuer.getVerifyType();
		mac.addMacData("EncPIN", verifyType == 1 && request.getSecurityInfo()!= null ? request.getSecurityInfo().getEncPIN() : null);
		mac.addMacData("AcqInstId", acquirer.getAcquirerPPPId());
		mac.addMacData("MerchantId", acquirer.getAcquirerMerchantId());
		mac.addMacData("Currency", request.getCurrency());
		mac.addMacData("SecInfo", "0300010300000000");
		mac.addMacData("AuthCode", request.getAuthCode());
		mac.addMacData("ResponseCode", "00");

		try {
			return macGenerator.getMACMessage(issuer.getMacAlgorithmId(), mac);
		} catch (com.obvoza.pospay.client.exceptions.SecurityException e) {
			throw new RequestSignException("Failed to sign request", e);
		}
	}

	@Override
	public byte[] buildSignData(ServerRequest request, AcquirerResponse response)
			throws ResponseAuthenticationException {

		// Other response types are rejected before any MAC data is built.
		if (!(response instanceof FinancialResponse))
			throw new ResponseAuthenticationException(
					"Response must be of financial type");

		MACBasis mac = new MACBasis();

		mac.addMacData("PAN", request.getTrackData().getPan());
		mac.addMacData("TotAmount", getTotalAmount(request,
				(FinancialResponse) response));
		mac.addMacData("STAN", request.getStan());
		// Condition code 3 gives 0230 and any other code gives 0210, so requests sent as 0220 for
		// codes 4–6 are checked as 0210.
		mac
				.addMacData(
						"MsgType",
						request.getConditionCode() == 3 ? "0230"
								: "0210");
		mac.addMacData("ResponseCode", response.getResponseCode());
		// The generator strips trailing spaces from this code before appending it.
		mac.addMacData("AuthCode",
				((FinancialResponse) response).getAuthorizationCode());
		mac.addMacData("Currency", request.getCurrency());
		mac.addMacData("SecInfo", "0300010300000000");

		try {
			return macGenerator.getMACMessage(request.getTrackData()
					.getCardIssuer().getMacAlgorithmId(), mac);
		} catch (com.obvoza.pospay.client.exceptions.SecurityException e) {
			throw new ResponseAuthenticationException(
					"Failed to authenticate response", e);
		}
	}

	/**
	 * Returns the first type-0 request amount, otherwise the response amount, otherwise 0.
	 * buildMacData passes null, so it gets 0 when no type-0 amount exists.
	 */
	private int getTotalAmount(ServerRequest request,
			FinancialResponse response) {
		Iterator iterator = request.getAmounts().iterator();

		while (iterator.hasNext()) {
			Amount amount = (Amount) iterator.next();

			if (amount.getType() == 0)
				return amount.getValue();
		}
		if (response != null)
			return response.getAmount();
		else
			return 0;
	}
}
