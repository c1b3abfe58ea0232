/*
 * Collects the data elements of a close transaction into a MACBasis for the injected generator.
 * The request MAC uses message type 0220, with processing code "02" and response code "00" fixed.
 * The response check uses message type 0230 and the acquirer's response code. Both methods pass
 * the card issuer's MAC algorithm id and wrap SecurityException in their own exception type. Which
 * of these values reach the bytes, and in what order, is set by the generator's settings for that
 * message type.
 */
package com.obvoza.pospay.client.security;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.exceptions.RequestSignException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.util.Utilities;

import java.util.Iterator;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("closeMACDataBuilder")
public class CloseMacDataBuilder implements IMACDataBuilder {

	/**
	 * Set by Spring or by the setter; it must be present before either build method runs.
	 */
	@Autowired
	private IMACGenerator macGenerator;

	public void setMacGenerator(IMACGenerator macGenerator) {
		this.macGenerator = macGenerator;
	}

	@Override
	public byte[] buildMacData(ServerRequest request)
			throws RequestSignException {
		// Track, issuer and acquirer are dereferenced without checks, so a request missing any of
		// them throws NullPointerException.
		Track track = request.getTrackData();
		CardIssuer issuer = track.getCardIssuer();
		Acquirer acquirer = issuer.getAcquirer();

		MACBasis mac = new MACBasis();

		mac.addMacData("AcqInstId", acquirer.getAcquirerPPPId());
		mac.addMacData("MerchantId", acquirer.getAcquirerMerchantId());
		mac.addMacData("Currency", request.getCurrency());
		// The message type picks the generator's element list, so changing it changes which fields
		// are covered.
		mac.addMacData("MsgType", "0220");
		mac.addMacData("PAN", track.getPan());
		mac.addMacData("ProcessCode", "02");
		// Added as an int, so the generator zero-pads it to the configured length.
		mac.addMacData("TotAmount", getTotalAmount(request.getAmounts()));
		mac.addMacData("STAN", request.getStan());
		mac.addMacData("Time", Utilities.getString_HHMMSS(request
				.getProcessStart()));
		mac.addMacData("Date", Utilities.getString_MMDD(request
				.getProcessStart()));
		mac.addMacData("AuthCode", request.getAuthCode());
		mac.addMacData("ResponseCode", "00");
		mac.addMacData("SecInfo", "0300010300000000");
		try {
			// Fails with RequestSignException when no setting exists for this algorithm id and
			// 0220.
			return macGenerator.getMACMessage(issuer.getMacAlgorithmId(), mac);
		} catch (com.obvoza.pospay.client.exceptions.SecurityException e) {
			throw new RequestSignException("Failed to sign request", e);
		}
	}

	@Override
	public byte[] buildSignData(ServerRequest request, AcquirerResponse response)
			throws ResponseAuthenticationException {
		MACBasis mac = new MACBasis();

		// Unlike the request side, the response code comes from the acquirer response.
		mac.addMacData("ResponseCode", response.getResponseCode());
		mac.addMacData("Currency", request.getCurrency());
		mac.addMacData("MsgType", "0230");
		mac.addMacData("PAN", request.getTrackData().getPan());
		mac.addMacData("TotAmount", getTotalAmount(request.getAmounts()));
		mac.addMacData("STAN", request.getStan());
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
	 * Returns the value of the first type-0 amount in the set's iteration order, or 0 when there
	 * is none or the set is empty.
	 */
	private int getTotalAmount(Set amounts) {
		Iterator iterator = amounts.iterator();

		while (iterator.hasNext()) {
			Amount amount = (Amount) iterator.next();

			if (amount.getType() == 0)
				return amount.getValue();
		}
		return 0;
	}

}
