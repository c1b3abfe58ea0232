/*
 * Converts requests between the stored ServerRequest form and the FinancialRequest form in both
 * directions, copying amounts (keyed by numeric type codes), card data, currency and the force
 * flags. When an outgoing ServerRequest is built with track data, or when updateRequest is called,
 * the card issuer's acquirer gives up its current STAN and session number. The acquirer's STAN
 * counter is then advanced and saved through the DataStore, so the acquirer record is state shared
 * across calls. Currency codes and descriptions are mapped through APIConfigHelper, one direction
 * per conversion.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.AutomaticCardData;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.ManualCardData;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.obvoza.pospay.client.util.Utilities;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FinancialUtils {

	private static final Logger LOG = LoggerFactory
			.getLogger(FinancialUtils.class);
	
	/**
	 * Saves acquirers after their STAN counter is advanced in createRequest(String, ...) and
	 * updateRequest.
	 */
	@Autowired
	private DataStore dataStore;

	/**
	 * Maps currency codes to descriptions when reading a ServerRequest and descriptions back to
	 * codes when building one.
	 */
	@Autowired
	private APIConfigHelper apiConfigHelper;

	public void setDataStore(final DataStore dataStore) {
		this.dataStore = dataStore;
	}

	public void setApiConfigHelper(final APIConfigHelper apiConfigHelper) {
		this.apiConfigHelper = apiConfigHelper;
	}

	/**
	 * A null input gives null. Amounts are copied first, then card data, then the plain fields.
	 * The currency code becomes a description, and processStart (epoch milliseconds) becomes the
	 * transaction time.
	 */
	public FinancialRequest createRequest(ServerRequest serverRequest) {
		if (serverRequest == null) {
			return null;
		}
		FinancialRequest financialRequest = new FinancialRequest();

		populateFinancialRequestWithAmounts(serverRequest, financialRequest);
		
		populateFinancialRequestWithCardData(serverRequest, financialRequest);

		financialRequest.setCurrency(apiConfigHelper
				.getCurrencyTypeDescr(serverRequest.getCurrency()));
		// Because this always sets a transaction time, passing the result back into
		// createRequest(String, ...) yields condition code 3.
		financialRequest.setTransactionTime(new Date(serverRequest
				.getProcessStart()));
		financialRequest.setPinPadProfile(serverRequest.getPinPadProfile());
		financialRequest.setPosRef(serverRequest.getPosReference());
		financialRequest.setShiftNum(serverRequest.getShiftNum());
		financialRequest.setVoiceAuthCode(serverRequest.getAuthCode());
		financialRequest.setOperId(serverRequest.getCashierRef());
		financialRequest.setPreAuthId(serverRequest.getPreAuthCode());
		financialRequest.setForceOffline(serverRequest.getForceOffline());
		financialRequest.setForceOnline(serverRequest.getForceOnline());
		financialRequest.setForceSignature(serverRequest.getForceSignature());
		financialRequest.setExtra(serverRequest.getExtra());
		financialRequest.setUpc(serverRequest.getUpc());
		
		// ARN and card token are copied only when non-null, so a null leaves whatever
		// FinancialRequest already holds.
		if(serverRequest.getArn() != null){
			financialRequest.setArn(serverRequest.getArn());
		}
		if(serverRequest.getCardToken() != null){
			financialRequest.setCardToken(serverRequest.getCardToken());
		}

		return financialRequest;
	}
	
	/**
	 * Builds an outgoing request. The request and its main amount must be non-null. The track may
	 * be null, and then issuer, session, STAN, acquirer, verify method and timeout stay unset.
	 */
	public ServerRequest createRequest(String serviceName,
			String processingCode, FinancialRequest request, Track track) {
		ServerRequest serverRequest = new ServerRequest();
		serverRequest.setServiceName(serviceName);
		serverRequest.setExtra(request.getExtra());
		serverRequest.setProcessingCode(processingCode);

		serverRequest.setPosReference(request.getPosRef());
		serverRequest.setLoyaltyPan(request.getLoyaltyPan());
		serverRequest.setCashierRef(request.getOperId());
		serverRequest.setTrackData(track);
		serverRequest.setPinPadProfile(request.getPinPadProfile());

		serverRequest.setAuthCode(request.getVoiceAuthCode());
		serverRequest.setPreAuthCode(request.getPreAuthId());
		serverRequest.setForceOffline(request.getForceOffline());
		serverRequest.setForceOnline(request.getForceOnline());
		serverRequest.setForceSignature(request.getForceSignature());

		serverRequest.setAmounts(populateServerRequestWithAmount(request));
		// Keyed cards get entry mode 0 and all others get 1. populateFinancialRequestWithCardData
		// reads 0 back as manual entry.
		serverRequest
				.setEntryMode(request.getManualCardData() == null ? 1
						: 0);

		// A forced offline request or one with a given transaction time gets
		// condition code 3 and, if missing, a generated auth code
		if (request.getForceOffline() || request.getTransactionTime() != null) {
			serverRequest.setConditionCode(3);
			// A caller-supplied voice auth code is kept, and one is generated only when none
			// exists.
			if (serverRequest.getAuthCode() == null) {
				serverRequest.setAuthCode(Utilities.getAuthCode());
			}
		} else {
			serverRequest.setConditionCode(0);
		}

		// A given transaction time wins over the clock. For example, a Date of 1000 ms gives
		// processStart 1000.
		if (request.getTransactionTime() != null) {
			serverRequest.setProcessStart(request.getTransactionTime()
					.getTime());
		} else {
			serverRequest.setProcessStart(System.currentTimeMillis());
		}

		serverRequest.setShiftNum(request.getShiftNum());
		// Inverse of the lookup in createRequest(ServerRequest): the currency description is
		// turned back into its code.
		serverRequest.setCurrency(apiConfigHelper.getCurrencyTypeByDescr(request
				.getCurrency()));

		if (track != null) {
			final CardIssuer issuer = track.getCardIssuer();
			serverRequest.setIssuerId(issuer.getIssuerId());
			int verifyMethod = -1;
			verifyMethod = (issuer.getVerifyType());
			serverRequest.setVerifyMethod(verifyMethod);
			final Acquirer acquirer = issuer.getAcquirer();
			serverRequest.setSession(acquirer.getSessionNumber());
			// The request gets the current STAN and the stored counter moves on by one. For
			// example, a stored 41 gives this request 41 and leaves the acquirer at 42. If saving
			// fails, only a warning is logged: the request keeps 41 and the in-memory acquirer
			// keeps 42.
			int stan = acquirer.getStan();
			acquirer.setStan(stan + 1);
			try {
				dataStore.save(acquirer);
			} catch (DataAccessException e) {
				LOG.warn("Failed to persist stan", e);
			}
			serverRequest.setStan(stan);
			serverRequest.setAcqId(issuer.getAcquirer()
					.getAcquirerId());
			// The issuer's server timeout is narrowed to int.
			serverRequest.setTimeout((int) issuer.getServerTimeout());
		}
		
		if(request.getArn() != null){
			serverRequest.setArn(request.getArn());
		}
		if(request.getCardToken() != null){
			serverRequest.setCardToken(request.getCardToken());
		}
		
		if(request.getUpc() != null){
			serverRequest.setUpc(request.getUpc());
		}
		
		// These flags are copied only when true, so false leaves ServerRequest's own value.
		if(request.isRecurring())
		{
			serverRequest.setRecurring(request.isRecurring());
		}

		if(request.isSplitPayment())
		{
			serverRequest.setSplitPayment(request.isSplitPayment());
		}

		return serverRequest;
	}


	/**
	 * Builds a request from plain values, with the pre-auth id as the only extra field.
	 */
	public FinancialRequest createFinancialRequest(int amount,
			String currency, int merchantId, int terminalId, String posRef,
			String preAuthId) {
		FinancialRequest financialRequest = new FinancialRequest(amount,
				currency, merchantId, terminalId, posRef);
		financialRequest.setPreAuthId(preAuthId);
		return financialRequest;
	}

	/**
	 * Gives an existing request a new session and STAN, using the same counter step as
	 * createRequest. Track data, its issuer and its acquirer are used without null checks, so all
	 * must be present.
	 */
	public void updateRequest(ServerRequest request) {
		Acquirer acquirer = request.getTrackData().getCardIssuer()
				.getAcquirer();
		request.setSession(acquirer.getSessionNumber());
		int stan = acquirer.getStan();
		acquirer.setStan(stan + 1);
		try {
			dataStore.save(acquirer);
		} catch (DataAccessException e) {
			LOG.warn("Failed to persist stan", e);
		}
		request.setStan(stan);
	}
	
	/**
	 * Nothing is set when the request has no track data.
	 */
	private void populateFinancialRequestWithCardData(
			ServerRequest serverRequest, FinancialRequest financialRequest) {
		if (serverRequest.getTrackData() != null) {
			ManualCardData manualCardData = new ManualCardData(serverRequest
					.getTrackData().getPan(), serverRequest.getTrackData()
					.getExpireDate(), serverRequest.getTrackData().getCvv());
			// Manual card data is always built from the track, but it is attached only for entry
			// mode 0.
			if (serverRequest.getEntryMode() == 0) {
				financialRequest.setManualCardData(manualCardData);
			}

			// Track number 0 means no swiped data. Values 1 to 3 pick the track slot, and any
			// other non-zero value attaches an empty AutomaticCardData.
			if (serverRequest.getTrackData().getTrackNumber() != 0) {
				AutomaticCardData automaticCardData = new AutomaticCardData();

				switch (serverRequest.getTrackData().getTrackNumber()) {
				case 1:
					automaticCardData.setTrack1(serverRequest.getTrackData()
							.getTrackData());
					break;
				case 2:
					automaticCardData.setTrack2(serverRequest.getTrackData()
							.getTrackData());
					break;
				case 3:
					automaticCardData.setTrack3(serverRequest.getTrackData()
							.getTrackData());
					break;

				default:
					break;
				}

				financialRequest.setAutomaticCardData(automaticCardData);
			}
		}
	}

	/**
	 * Each amount goes to the field for its type code. Type 4 and unknown codes are ignored. The
	 * amount set must be non-null, and if two amounts share a type, the one iterated last wins.
	 */
	private void populateFinancialRequestWithAmounts(
			ServerRequest serverRequest, FinancialRequest financialRequest) {
		Set<Amount> amounts = serverRequest.getAmounts();
		Iterator<Amount> amountIterator = amounts.iterator();
		while (amountIterator.hasNext()) {
			Amount amount = amountIterator.next();
			switch (amount.getType()) {
			case 0:
				financialRequest.setAmount(amount);
				break;
			case 1:
				financialRequest.setCashBackAmount(amount);
				break;
			case 2:
				financialRequest.setTipAmount(amount);
				break;
			case 3:
				financialRequest.setVatAmount(amount);
				break;
			case 5:
				financialRequest.setSurchargeAmount(amount);
				break;
			case 6:
				financialRequest.setCashAmount(amount);
				break;
			}
		}
	}

	/**
	 * Each optional amount present is copied into a new Amount. counter sizes the HashSet as the
	 * main amount plus one per optional amount; for example, main plus tip plus VAT gives 3.
	 */
	private Set<Amount> populateServerRequestWithAmount(
			FinancialRequest request) {
		Amount cashback = null;
		Amount tip = null;
		Amount vat = null;
		Amount surcharge = null;
		Amount cash = null;

		int counter = 1;
		if (request.getCashBackAmount() != null) {
			cashback = new Amount(request.getCashBackAmount().getValue(),
					request.getCashBackAmount().getType());
			counter++;
		}
		if (request.getTipAmount() != null) {
			tip = new Amount(request.getTipAmount().getValue(), request
					.getTipAmount().getType());
			counter++;
		}

		if (request.getVatAmount() != null) {
			vat = new Amount(request.getVatAmount().getValue(), request
					.getVatAmount().getType());
			counter++;
		}

		if (request.getSurchargeAmount() != null) {
			surcharge = new Amount(request.getSurchargeAmount().getValue(),
					request.getSurchargeAmount().getType());
			counter++;
		}

		if (request.getCashAmount() != null) {
			cash = new Amount(request.getCashAmount().getValue(), request
					.getCashAmount().getType());
			counter++;
		}

		Set<Amount> amounts = new HashSet<Amount>(counter);
		// The main amount is always added, so getAmount() must be non-null.
		amounts.add(new Amount(request.getAmount().getValue(), request.getAmount()
				.getType()));
		if (cashback != null) {
			amounts.add(cashback);
		}
		if (tip != null) {
			amounts.add(tip);
		}
		if (vat != null) {
			amounts.add(vat);
		}
		if (surcharge != null) {
			amounts.add(surcharge);
		}
		if (cash != null) {
			amounts.add(cash);
		}
		return amounts;
	}
}
