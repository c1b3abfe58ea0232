package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.exceptions.ValidatorException;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.obvoza.pospay.client.util.Utilities;
import com.pos.client.api.config.ServiceType;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class CardValidator {

	@Autowired
	protected DataStore dataStore;
	@Autowired
	protected APIConfigHelper apiConfigHelper;


	public CardValidator() {
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
		this.apiConfigHelper = apiConfigHelper;
	}



	/**
	 * Returns the card issuer with the longer BIN start;
	 * issuer1 if both have the same length.
	 * 
	 * @param issuer1
	 * @param issuer2
	 * @return
	 */
	protected CardIssuer getMostSpecificCardIssuer(CardIssuer issuer1, CardIssuer issuer2) {
		
		// Returns issuer1 when both BIN starts have the same length.
		if(issuer1.getBinStart().length() >= issuer2.getBinStart().length()) {
			return issuer1;
		} else {
			return issuer2;
		}
	}

	/**
	 * Selects a track from the validated tracks.
	 * If both track2 and track3 are present, the track whose card issuer
	 * has the higher selection priority is returned (track3 on a tie).
	 * 
	 * @param tracks
	 * @return
	 */
	protected Track selectTrack(List<Track> tracks) throws ValidatorException, InternalException {

		int cardIssuer2Prio = -1;
		int cardIssuer3Prio = -1;
		Track track2 = null;
		Track track3 = null;

		// Split track2 and track3 in two variables
		for (Track track: tracks) {
			if(track.getTrackNumber() == 2) {
				track2 = track;
			} else if(track.getTrackNumber() == 3) {
				track3 = track;
			}
		}

		// Throws a NullPointerException when neither track 2 nor track 3 is present; callers pass
		// a non-empty list.
		if(track2 == null && track3 != null) {
			return track3;
		} else if(track2 != null && track3 == null) {
			return track2;
		}

		// Get priority for each track
		cardIssuer2Prio = track2.getCardIssuer().getSelectionPriority();
		cardIssuer3Prio = track3.getCardIssuer().getSelectionPriority();

		// Both tracks found, select the one with the higher priority
		if(cardIssuer2Prio <= cardIssuer3Prio) {
			return track3;
		} else {
			return track2;
		}
	}

	/**
	 * Check if card is expired 
	 * Must be YYMM format
	 * 
	 * @param expDate in yyMM format
	 * @return true is is expired, otherwise false
	 */
	protected boolean isCardExpired(String expDate) throws TrackFormatException {

		Date date = null;
		try {
			date = Utilities.getDate_YYMM(expDate);
		} catch (ParseException e) {
			throw new TrackFormatException("Expiration date invalid", e);
		}

		Calendar cal = Calendar.getInstance();
		/* Since Calendar.MONTH starts with 0 for Jan 
    		we need to increase it to match expiration date */
		int thisMonth = cal.get(Calendar.MONTH); 
		int thisYear = cal.get(Calendar.YEAR);

		cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
		// Any year after 2050 also counts as expired.
		if ((year > 2050) || (year < thisYear) || ((year == thisYear) && ((month + 1) <= thisMonth))) {
        	return true;			
		}
		return false;
	}

	protected String getPan(CardIssuer issuer, String panString) {
		String pan = null;

		try {
			int panrule = issuer.getPanRule();
			// The PAN position is 1-based in the issuer data; a value of 0 or below means no PAN
			// is read.
			int panPos1 = issuer.getPanPosition1()-1;

			// Read PAN0 according to read rule
			if (panPos1>=0) {
				// The PAN runs up to the first '=' after its start, for example ";123=..." with
				// position 2 gives "123".
				int endIndex = panString.indexOf('=', panPos1);
				if (endIndex != -1) {
					pan = panString.substring(panPos1, endIndex);

					if (panrule == 2) {
						// Rule 2 appends one more character, read at the raw 0-based PAN position
						// 2.
						char additionalChar = panString.charAt(issuer.getPanPosition2()); // Get the character at pan position 2
						pan = pan + additionalChar;
					}
				}
			}
		} catch (Exception exp) {
			pan = null;
		}
		
		return pan;
	}

	protected boolean isServiceEnabled(CardIssuer issuer, String serviceType, boolean online) {
		// Throws when no service type matches the given description, because the result is used
		// without a check.
		ServiceType serviceTypeTag = apiConfigHelper.getServiceTypeByDescrL(serviceType);
		CardService service = issuer.getService(serviceTypeTag.getServiceTypeDescrS());

		// enable mode 0 disables the service, 1 allows it online only
		if (service != null && service.getEnableMode() != 0
				&& (online || service.getEnableMode() != 1))
			return true;
		else
			return false;
	}
	
}
