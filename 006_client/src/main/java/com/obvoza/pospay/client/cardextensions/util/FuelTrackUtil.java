package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.exceptions.InvalidTPLDataException;
import com.obvoza.pospay.client.cardextensions.server.TrackPositionLength;
import com.obvoza.pospay.client.commons.terminal.CountryCode;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.util.Track;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Util for fuel card tracks
 *
 */
@Component
public class FuelTrackUtil {
	/** LOG */
	private final Logger LOG = LoggerFactory.getLogger(getClass());

	@Autowired
	private DataStore dataStore;

	@Autowired
	private ExtendedDataStore extendedDataStore;

	/** The locale that this client is configured for. */
	@Value("${locale}")
	private String clientsLocal;

	/**
	 * Finds the {@link CountryCode} from a given Track, but only if
	 * it is found in the track, and if it belongs to a fuel card.
	 *
	 * @param track
	 * @return {@link CountryCode}
	 */
	public CountryCode findCountryCode(Track track) {
		// Stays null unless the track belongs to a fuel card and its two characters parse to a
		// number that CountryCode maps.
		CountryCode countryCode = null;
		if (isFuelCard(track)) {
			// Country code is read from position 6, length 2 of the track
			TrackPositionLength tpl = new TrackPositionLength(track.getTrackNumber(), 6, 2);
			LOG.debug("Created " + tpl);
			try {
				String tplData = TrackExtractUtil.extractTPLData(tpl, track);
				// Integer.valueOf throws NumberFormatException on non-digit characters, and that
				// is not caught here, so such a track fails the caller instead of yielding null.
				countryCode = CountryCode.getByValue(Integer.valueOf(tplData), clientsLocal);
				LOG.debug("tplData="+tplData+", countryCode="+countryCode);
			} catch (InvalidTPLDataException e) {
				LOG.warn("Country code not found, {}", e.getMessage());
			}
		}
		return countryCode;
	}

	/**
	 * Returns true if card matches a CardExtension in the extended data store
	 * , ie. is fuel card.
	 */
	private boolean isFuelCard(Track track) {
		boolean isFuelCard = false;
		try {
			LOG.debug(track.toString());
			// Tracks with no issuer, issuer id 0 or a masked PAN containing '*' are never looked
			// up and count as non-fuel.
			if (track.getCardIssuer() == null ||
				track.getCardIssuer().getIssuerId() == 0) {
				// false
			} else if (track.getPan() != null && track.getPan().contains("*")) {
				// Masked pan
				// false
			} else {
				isFuelCard = extendedDataStore.getCardExtension(track.getCardIssuer()) != null;
			}
		} catch (DataAccessException e) {
			// A data access failure is logged and treated as "not a fuel card", so findCountryCode
			// returns null.
			LOG.error("Could not retrieve CardExtension from database");
		}
		return isFuelCard;
	}
}
