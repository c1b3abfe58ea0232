package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.exceptions.CardIssuerNotFoundException;
import com.obvoza.pospay.client.data.exceptions.ServiceNotEnabledForCardException;
import com.obvoza.pospay.client.data.exceptions.ValidatorException;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.util.AutomaticCardValidator;
import com.obvoza.pospay.client.data.util.CardUtils;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.exceptions.MagneticEntryNotAllowedException;
import com.obvoza.pospay.client.util.PanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for Card Validation 
 *
 */
@Component
@Scope("prototype")	
public class AutomaticCardValidatorImpl extends CardValidator implements AutomaticCardValidator {
	private static final Logger LOG = LoggerFactory.getLogger(AutomaticCardValidatorImpl.class);

	/**
	 * Track 3 service codes that lead to rejection in isCardRejected.
	 */
	private static final String SRVCODE_YOUTHCARD = "503";
	private static final String SRVCODE_MINIBANK_CASH = "523";

	@Value("${checkTrack3Prefix}")
	private boolean checkTrack3Prefix;
	@Value("${skipExpirationCheckForHosts}")
	private String skipExpirationCheckForHosts;
	@Value("${skipExpCheckSeparator}")
	private String separator;
	@Value("${checkUnknownServiceCode}")
	private boolean checkUnknownServiceCode;

	public void setCheckTrack3Prefix(boolean checkTrack3Prefix) {
		this.checkTrack3Prefix = checkTrack3Prefix;
	}

	public void setSkipExpirationCheckForHosts(String skipExpirationCheckForHosts) {
		this.skipExpirationCheckForHosts = skipExpirationCheckForHosts;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setCheckUnknownServiceCode(boolean checkUnknownServiceCode) {
		this.checkUnknownServiceCode = checkUnknownServiceCode;
	}

	/**
	 * Validate a card for a service
	 * @param serviceName	Name of service the tracks will be validated for
	 * @param isOnline		Is it an online transaction
	 * @param tracks		Tracks to validate
	 * @return the valid Track
	 * @throws ValidatorException	
	 * @throws InternalException 
	 */
	@Override
	public Track validate(String serviceName, boolean isOnline, Track[] tracks) throws ValidatorException, InternalException {
		return validate(serviceName, isOnline, tracks, false);
	}

	/**
	 * Validate a card for a service
	 * @param serviceName	Name of service the tracks will be validated for
	 * @param isOnline		Is it an online transaction
	 * @param tracks		Tracks to validate
	 * @return the valid Track
	 * @throws ValidatorException	
	 * @throws InternalException 
	 */
	@Override
	public Track validate(String serviceName, boolean isOnline, Track[] tracks, boolean acceptLoyaltyCard) throws ValidatorException, InternalException {

		// Throws when no track can be used, so selectTrack always gets a non-empty list.
		List<Track> validatedTracks = validateTracks(serviceName, isOnline, tracks, acceptLoyaltyCard);

		Track track = selectTrack(validatedTracks);

		// Check so that magnetic entry is supported
		if (!track.getCardIssuer().getMagEntryAllowed())
			throw new MagneticEntryNotAllowedException("Magnetic entry not allowed");

		//if is an online transaction and skipExpDateCheck configuration parameter is set, skip the card expire date check
		if (isOnline && isValidTrack(track) && skipExpirationDateCheck(String.valueOf(track.getCardIssuer().getAcquirer().getAcquirerId()))) {
			return track;
		}

		// An expire rule of 0 means the date is never checked.
		if(track.getCardIssuer().getExpireRule() != 0) { // if not ignore expiration
			if (isCardExpired(track.getExpireDate())) {
				throw new CardExpiredException(track.getExpireDate());
			}
		}

		return track;
	}
	
	/**
	 * Validate a card for a service
	 * @param serviceName	Name of service the tracks will be validated for
	 * @param isOnline		Is it an online transaction
	 * @param track2		Track2 to validate
	 * @param track3		Track3 to validate
	 * @return the valid Track
	 * @throws ValidatorException	
	 * @throws InternalException 
	 */
	@Override
	public Track validate(String serviceName, boolean isOnline, String track2, String track3) throws ValidatorException, InternalException {
		
		List<Track> tracks = new ArrayList<Track>();
		
		// Null and empty track strings are both left out; if neither is given, validation throws
		// "No tracks found".
		if (track2 != null && !"".equals(track2)){
			tracks.add(new Track(2, track2));
		}
		if (track3 != null && !"".equals(track3)){
			tracks.add(new Track(3, track3));
		}
		return validate(serviceName, isOnline, tracks.toArray(new Track[tracks.size()]));
	}

	
	/**
	 * This method will validate track2 and track3 if they exist
	 * @param serviceName		Name of service the tracks will be validated for
	 * @param isOnline			Is it an online transaction
	 * @param tracks			Tracks to validate
	 * @param acceptLoyaltyCard	Whether the card may first be validated for the cash service
	 * @return a list of valid tracks
	 * @throws InternalException 
	 * @throws ValidatorException 
	 */
	private List<Track> validateTracks(String serviceName, boolean isOnline, Track tracks[], boolean acceptLoyaltyCard) throws InternalException, ValidatorException {

		CardIssuer cardIssuers[] = null;
		Track track2 = null, track3 = null;

		if (tracks == null || tracks.length == 0) {
			throw new InternalException("No tracks found");
		}
		
		try {
			cardIssuers = dataStore.getCardIssuers();
		} catch (DataAccessException e) {
			throw new InternalException("Failed to get data", e);
		}

		// When a number appears more than once, the last track with that number wins; other track
		// numbers are ignored.
		for (int i=0; i<tracks.length; i++) {
			if(tracks[i].getTrackNumber() == 2) { 
				LOG.debug("Track 2 found");
				track2 = tracks[i];
			}
			else if(tracks[i].getTrackNumber() == 3) { 
				LOG.debug("Track 3 found");
				track3 = tracks[i];
			}
		}

		if (track2 == null && track3 == null) {
			throw new InternalException("No tracks found");
		}

		if (track2 != null) {
			// createTrack can return null when no issuer matches, which leads to the issuer check
			// below.
			track2 = CardUtils.createTrack(2, track2.getTrackData(), cardIssuers, checkUnknownServiceCode);
		}

		if (track3 != null) {
			track3 = CardUtils.createTrack(3, track3.getTrackData(), cardIssuers, checkTrack3Prefix, checkUnknownServiceCode);
		}

		if (track2 == null && track3 == null) {
			throw new CardIssuerNotFoundException("No issuers found for card");
		}

		if (track2 != null) {
			LOG.info("Pan (track2):" + PanUtils.maskPan(track2.getPan()));
			if (track2.getCardIssuer() != null) {
				LOG.info("Found card issuer (track2): " + track2.getCardIssuer().toString());
			}
		}

		if (track3 != null) {
			LOG.info("Pan (track3):" + PanUtils.maskPan(track3.getPan()));
			if (track3.getCardIssuer() != null) {
				LOG.info("Found card issuer (track3): " + track3.getCardIssuer().toString());
			}
		}

		/* If we have both track 2 and 3 and both have the same pan, we keep the track
		 * whose card issuer has the highest priority and discard the other one */
		if (track2 != null && track3 != null && track2.getPan().equals(track3.getPan())) {
			LOG.debug("Selecting most prioritized card issuer because pan of track 2 and 3 is equal.");
			ArrayList<Track> tmp = new ArrayList<Track>();
			tmp.add(track2);
			tmp.add(track3);
			Track selectedTrack = selectTrack(tmp);
			if (track2.equals(selectedTrack)) {
				track3 = null;
			} else {
				track2 = null;
			}
		}

		// Check control digit
		if (track2 != null) {
			if (!CardUtils.isTrackValid(track2))
				throw new TrackFormatException("Invalid control digit on track 2");
		}
		if (track3 != null) {
			if (!CardUtils.isTrackValid(track3))
				throw new TrackFormatException("Invalid control digit on track 3");
		}

		// A rejected service code on track 3 falls back to track 2 when track 2 is present; with
		// only track 3 the card is refused.
		if (track3 != null) {
			// Reject cards with certain service codes
			if (isCardRejected(track3.getServiceCode())) {
				// if track2 exists, only track3 is discarded
				if (track2 != null)
					track3 = null;
				else
					throw new ServiceCodeNotAllowedException("Service code not allowed");
			}
		}

		// The non-short-circuit & is harmless here because both sides are plain null checks.
		if ((track3 == null) & (track2 != null)) {
			if (track2.isAtmOnly()) {
				throw new ServiceCodeNotAllowedException("ATM only card");
			}
			if (track2.isOnlyNationalUse()) {
				// Nationality 0 only forces the transaction online, 2 refuses the card, and any
				// other value passes.
				switch (track2.getCardIssuer().getNationality()) {
				case 0:
					LOG.info("Service code says national, but PAN in unknown (nationality) range -> force online");
					// Forces online transaction
					track2.setCardAllowedOffline(false); 
					break;
				case 2:
					throw new ServiceCodeNotAllowedException("Service code says national, but PAN in international range");
				default: 
					// Do nothing
				}
			}
		}

		boolean onlyOnline = false;
		List<Track> validatedTracks = new LinkedList<Track>();
		// If we have a track, check if we can load or pay using it
		if (track2 != null) {
			// For a loyalty card, Cash takes precedence over the requested service.
			if (acceptLoyaltyCard && isServiceEnabled(track2.getCardIssuer(), "Cash", isOnline)) {
				track2.setValidatedForService("Cash");
				validatedTracks.add(track2);
			} else if (isServiceEnabled(track2.getCardIssuer(), serviceName, isOnline)) {
				// Card could be used for payment
				track2.setValidatedForService(serviceName);
				validatedTracks.add(track2);
			} 
			else if (isServiceEnabled(track2.getCardIssuer(), serviceName, true)) {
				// Card could be used for payment but can for now only be used for online transactions
				onlyOnline = true;
			}
		}

		if (track3 != null) {

			if (acceptLoyaltyCard && isServiceEnabled(track3.getCardIssuer(), "Cash", isOnline)) {
				track3.setValidatedForService("Cash");
				validatedTracks.add(track3);
			} else if (isServiceEnabled(track3.getCardIssuer(), serviceName, isOnline)) {
				track3.setValidatedForService(serviceName);
				validatedTracks.add(track3);
			} 
			else if (isServiceEnabled(track3.getCardIssuer(), serviceName, true)) {
				// Card could be used for payment but can for now only be used for online transactions
				onlyOnline = true;
			}
		}

		// If we have no track that could be used throw exception		
		if (validatedTracks.isEmpty()) {
			throw new ServiceNotEnabledForCardException(serviceName, onlyOnline);
		}

		return validatedTracks;
	}

	//Rejects cards with certain service codes
	private boolean isCardRejected(String serviceCode) {
		return serviceCode.equals(SRVCODE_YOUTHCARD) || serviceCode.equals(SRVCODE_MINIBANK_CASH);
	}

	/**
	 * Returns true if the configured attribute skipExpirationCheckForHosts
	 * contains the given acquirer id, meaning the expire date check
	 * is skipped for it.
	 */
	private boolean skipExpirationDateCheck(String host) {

		if (skipExpirationCheckForHosts == null || separator == null) {
			return false;
		}

		LOG.debug("Checking if PosPay client should perform expiration date check for " + host);

		// The separator is a regular expression as split uses it, so a value such as "|" or "."
		// has to be escaped in the configuration.
		String[] hostsArray = skipExpirationCheckForHosts.split(separator);
		List<String> hosts = Arrays.asList(hostsArray);

		if (hosts.contains(host)) {
			LOG.info("Skipping expiration date check");
			return true;
		}
		return false;
	}

	private boolean isValidTrack(Track track) {

		if (track != null && track.getCardIssuer() != null) {
			return true;
		}

		return false;
	}
}
