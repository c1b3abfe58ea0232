/*
 * Collects the data elements of offline transactions into a MACBasis and hands them to the
 * injected generator with the card issuer's MAC algorithm id. Requests are signed as message type
 * 0220 with response code "00"; responses are checked as 0230 with the acquirer's response code.
 * Both sides use the request's type-0 amount and wrap SecurityException in their own exception
 * type. The generator's settings for each message type decide which of the added values are used
 * and in what order.
 */
package com.obvoza.pospay.client.security;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.exceptions.RequestSignException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.util.Constants;
import com.obvoza.pospay.client.util.Utilities;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OfflineMACDataBuilder implements IMACDataBuilder, Constants {

	/**
	 * Must be injected or set before either build method runs.
	 */
	@Autowired
	private IMACGenerator macGenerator;

	public void setMacGenerator(IMACGenerator macGenerator) {
		this.macGenerator = macGenerator;
	}

	@Override
	public byte[] buildMacData(ServerRequest request)
			throws RequestSignException {
		Track track = request.getTrackData();
		// Track, card issuer and acquirer are dereferenced without checks; a missing one throws
		// NullPointerException.
		Acquirer acquirer = track.getCardIssuer().getAcquirer();

		MACBasis mac = new MACBasis();
		mac.addMacData("MsgType", "0220");
		mac.addMacData("PAN", track.getPan());
		// Taken from the request rather than fixed as in the close builder.
		mac.addMacData("ProcessCode", request.getProcessingCode());
		mac.addMacData("TotAmount", getTotalAmount(request));
		mac.addMacData("STAN", request.getStan());
		mac.addMacData("Time", Utilities.getString_HHMMSS(request
				.getProcessStart()));
		mac.addMacData("Date", Utilities.getString_MMDD(request
				.getProcessStart()));
		mac.addMacData("AcqInstId", acquirer.getAcquirerPPPId());
		// A null authorization code is skipped by the generator; trailing spaces are stripped
		// there.
		mac.addMacData("AuthCode", request.getAuthCode());
		mac.addMacData("ResponseCode", "00");
		mac.addMacData("MerchantId", acquirer.getAcquirerMerchantId());
		mac.addMacData("Currency", request.getCurrency());
		mac.addMacData("SecInfo", "0300010300000000");

		try {
			// With no setting for this algorithm id and 0220, the failure is reported as
			// RequestSignException.
			return macGenerator.getMACMessage(request.getTrackData()
					.getCardIssuer().getMacAlgorithmId(), mac);
		} catch (com.obvoza.pospay.client.exceptions.SecurityException e) {
			throw new RequestSignException("Failed to sign request", e);
		}
	}

	@Override
	public byte[] buildSignData(ServerRequest request, AcquirerResponse response)
			throws ResponseAuthenticationException {
		MACBasis mac = new MACBasis();

		mac.addMacData("MsgType", "0230");
		mac.addMacData("PAN", request.getTrackData().getPan());
		mac.addMacData("TotAmount", getTotalAmount(request));
		mac.addMacData("STAN", request.getStan());
		// The response side covers the acquirer's response code instead of the fixed "00".
		mac.addMacData("ResponseCode", response.getResponseCode());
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
	 * Returns the first type-0 amount in iteration order, or 0 when there is none.
	 */
	private int getTotalAmount(ServerRequest request) {
		Iterator iterator = request.getAmounts().iterator();

		while (iterator.hasNext()) {
			Amount amount = (Amount) iterator.next();

			if (amount.getType() == 0)
				return amount.getValue();
		}
		return 0;
	}
}
