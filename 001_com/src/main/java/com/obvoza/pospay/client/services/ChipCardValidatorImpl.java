/*
 * Resolves a chip card's track against stored AID definitions and card issuers, then checks that
 * the requested service is enabled for the issuer. validate takes the track's AID, or a
 * replacement chosen by card name from the aidOverride property, and picks the longest stored AID
 * that is a prefix of it. It then asks findCardIssuer for the issuer whose BIN range holds the
 * PAN. Both results are stored on the track, so a later validate call on the same track skips both
 * lookups and only repeats the service check before marking the track validated for that service.
 */
package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.exceptions.CardIssuerNotFoundException;
import com.obvoza.pospay.client.data.exceptions.ServiceNotEnabledForCardException;
import com.obvoza.pospay.client.data.model.AidDefinition;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.util.CardUtils;
import com.obvoza.pospay.client.data.util.ChipCardValidator;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.util.PanUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, each with its own aidOverride
 * value.
 */
@Component
@Scope("prototype")
public class ChipCardValidatorImpl extends CardValidator implements ChipCardValidator {
	private static final Logger LOG = LoggerFactory.getLogger(ChipCardValidatorImpl.class);

	/**
	 * Comma-separated cardName:aid pairs read from the aidOverride property; a null value turns
	 * overriding off.
	 */
	@Value("${aidOverride}")
	private String aidOverride;
	
	public void setAidOverride(String aidOverride) {
		this.aidOverride = aidOverride;
	}

	@Override
	public Track validate(Track track, String serviceName, boolean isOnline)
			throws InternalException, CardIssuerNotFoundException, ServiceNotEnabledForCardException {

		LOG.debug("Validating AID: " + track.getAid());

		// A track that already carries an AID definition was resolved by an earlier call, so only
		// the service check further down runs for it.
		if(track.getAidDefinition() == null) {
			List<AidDefinition> aidDefs = null;		
			try {
				aidDefs = dataStore.getAidDefinitions();
				LOG.debug("Found " + aidDefs.size() + " AID definitions");	
			} catch (DataAccessException e) {
				throw new InternalException("Failed to get data", e);
			}

			String aid = getAidOverride(track);
			if(aid == null) {
				// Only the card's own AID is uppercased; an override value is compared exactly as
				// configured.
				aid = track.getAid().toUpperCase();
			}

			AidDefinition selectedDef = null;			
			// The longest matching prefix wins. For AID A0000001234 with definitions A00000 and
			// A0000001, both match and the 8-character one is kept. On equal lengths the earlier
			// definition stays.
			for (AidDefinition def : aidDefs) {
				if (aid.startsWith(def.getAid())) {
					if (selectedDef != null) {
						selectedDef = getMostSpecificAidDefinition(selectedDef, def);
					} else {
						selectedDef = def;
					}
				}
			}

			if (selectedDef == null) {
				throw new CardIssuerNotFoundException("No AID definition found for AID: " + aid);
			}

			LOG.info("Found AID definition: " + selectedDef.toString());

			LOG.debug("Creating card issuer");
			// findCardIssuer throws if no issuer matches or the service is disabled, so the track
			// is changed only after both lookups succeed.
			CardIssuer selectedIssuer = findCardIssuer(track.getPan(), serviceName, isOnline);

			track.setAidDefinition(selectedDef);
			track.setCardIssuer(selectedIssuer);
		} else {
			LOG.debug("Using AID definition from before");
		}

		// This repeats the check for a reused track. The second flag tells the caller whether the
		// service would be allowed online.
		if (!isServiceEnabled(track.getCardIssuer(), serviceName, isOnline)) {
			boolean allowedOnline = isServiceEnabled(track.getCardIssuer(), serviceName, true);
			throw new ServiceNotEnabledForCardException(serviceName, allowedOnline);
		}
				
		track.setValidatedForService(serviceName);

		return track;
	}
	
	/**
	 * Considers every issuer whose BIN range holds the PAN and that passes CardUtils.isCardValid.
	 * When several match, it keeps whichever the inherited getMostSpecificCardIssuer returns. It
	 * throws if none match or if the service is disabled for the chosen issuer.
	 */
	protected CardIssuer findCardIssuer(String pan, String serviceName, boolean isOnline) throws InternalException, ServiceNotEnabledForCardException, CardIssuerNotFoundException {
		CardIssuer[] cardIssuers = null;
		
		try {
			cardIssuers = dataStore.getCardIssuers();			
		} catch (DataAccessException e) {
			throw new InternalException("Failed to get data", e);
		}
		
		CardIssuer selectedIssuer = null;
		for (CardIssuer cardIssuer : cardIssuers) {
			if (CardUtils.isPanInBinRange(pan, cardIssuer) && CardUtils.isCardValid(pan, cardIssuer)) {
				if (selectedIssuer == null) {
					selectedIssuer = cardIssuer;
				} else {
					selectedIssuer = getMostSpecificCardIssuer(selectedIssuer, cardIssuer);
				}
			}
		}
				
		LOG.info("Pan (chip):" + PanUtils.maskPan(pan));

		if (selectedIssuer != null) {
			LOG.info("Found card issuer (chip): " + selectedIssuer.toString());
			LOG.debug("Track number: " + selectedIssuer.getTrackNumber());
			if (!isServiceEnabled(selectedIssuer, serviceName, isOnline)) {
				boolean allowedOnline = isServiceEnabled(selectedIssuer, serviceName, true);
				throw new ServiceNotEnabledForCardException(serviceName, allowedOnline);
			}
		} else {
			throw new CardIssuerNotFoundException("No card issuer found for EMV-PAN");
		}	
		return selectedIssuer;
	}

	private AidDefinition getMostSpecificAidDefinition(AidDefinition def1, AidDefinition def2) {
		// Using >= keeps def1 on equal lengths, so the first matching definition in store order
		// wins ties.
		if (def1.getAid().length() >= def2.getAid().length()) {
			return def1;
		}

		return def2;
	}

	@SuppressWarnings("unused")
	private CardIssuer createTempCardIssuer(AidDefinition def) throws InternalException {
		CardIssuer[] cardIssuers = null;		
		try {
			cardIssuers = dataStore.getCardIssuers();
		} catch (DataAccessException e) {
			throw new InternalException("Failed to get data", e);
		}

		for (CardIssuer cardIssuer : cardIssuers) {
			if (cardIssuer.getAcquirer().getAcquirerId() == def.getAcquirer().getAcquirerId() &&
				cardIssuer.getAcquirerIssuerId() == def.getAcquirerIssuerId() &&
				cardIssuer.getDstIssuerId() == def.getDstIssuerId() &&
				cardIssuer.getIssuerName().equals(def.getIssuerName())) {
					LOG.info("Found card issuer (chip temp): " + cardIssuer.toString());
					return cardIssuer;
			}		
		}

		LOG.warn("No suitable issuer found. Creating dummy.");
		CardIssuer tempCardIssuer = new CardIssuer();
		tempCardIssuer.setAcquirer(def.getAcquirer());
		tempCardIssuer.setAcquirerIssuerId(def.getAcquirerIssuerId());
		tempCardIssuer.setActive(true);
		tempCardIssuer.setBinStart("0");
		tempCardIssuer.setBinStop("9");
		tempCardIssuer.setChipEntryAllowed(true);
		tempCardIssuer.setCvvRequired(false);
		tempCardIssuer.setDstIssuerId(def.getDstIssuerId());
		tempCardIssuer.setExpireDateRequired(false);
		tempCardIssuer.setNationality(1);
		tempCardIssuer.setServices(def.getServices());
		tempCardIssuer.setVerifyType(4);

		return tempCardIssuer;
	}

	/**
	 * Splits aidOverride on commas and each entry on colons, skipping entries that do not give
	 * exactly two parts. It returns the AID of the first entry whose name equals the track's card
	 * name, ignoring case. With "alpha:A1,beta:B2" and card name "Beta" it returns "B2". It
	 * returns null when the track, its AID or its card name is missing or empty.
	 */
	private String getAidOverride(Track track) {		
		if (aidOverride == null) {
			return null;
		}
		
		if (track == null || track.getAid() == null || track.getCardName() == null ||track.getCardName().length() == 0) {
			return null;
		}

		String[] aidMap = aidOverride.split(",");
		String[] keyValue = null;
		for (String s : aidMap) {
			keyValue = s.split(":");
			if (keyValue != null && keyValue.length == 2) {
				if (keyValue[0].toUpperCase().equals(track.getCardName().toUpperCase())) {
					LOG.debug("Overriding aid " + track.getAid() + " with " + keyValue[1] + " for " + keyValue[0]);
					return keyValue[1];
				}
			}
		}
		return null;
	}
}
