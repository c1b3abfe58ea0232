package com.obvoza.pospay.client.data.util;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.exceptions.ServiceCodeUnknownException;
import com.obvoza.pospay.client.data.model.CardIssuer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Card rules read from the card issuer table: which issuer a PAN belongs to, whether a PAN is
 * valid for an issuer, and how PAN, expire date and service code are read from magnetic track
 * data.
 * <p>
 * Track data is read the issuer's way: the PAN starts at panPosition1 (1-based) and runs up to the
 * next '=' separator; the expire date starts expirePosition characters after that separator and is
 * expireLength characters long (expireRule 1 = YYMM, 2 = MMYY); the three digit service code
 * follows the expire date.
 */
public class CardUtils {

	private static final Logger LOG = LoggerFactory.getLogger(CardUtils.class);

	private static final int EXPIRE_RULE_MMYY = 2;
	private static final int SERVICE_CODE_LENGTH = 3;

	private CardUtils() {
	}

	/**
	 * The most precise active issuer with the given acquirer issuer id whose bin range holds the
	 * (masked) PAN, or null when there is none or the lookup fails.
	 */
	public static CardIssuer getCardIssuer(String maskedPan, int acquirerIssuerId, DataStore dataStore) {
		try {
			return dataStore.getMostPreciseCardIssuerForPanAndAcquirerIssuerId(maskedPan, acquirerIssuerId);
		} catch (DataAccessException e) {
			LOG.error("Failed to look up the card issuer for acquirer issuer id " + acquirerIssuerId, e);
			return null;
		}
	}

	/**
	 * True when the PAN lies between the issuer's bin start and bin stop. Each bound is compared
	 * with the PAN's prefix of the bound's own length, so bin start "4571" and bin stop "4572"
	 * hold every PAN starting with 4571 or 4572.
	 */
	public static boolean isPanInBinRange(String pan, CardIssuer issuer) {
		// The issuer must not be null; only the PAN and the bounds are null-checked.
		if (pan == null || issuer.getBinStart() == null || issuer.getBinStop() == null) {
			return false;
		}
		// String comparison is character by character. A PAN shorter than a bound is compared
		// whole: "457" is less than "4571", so it is outside the range.
		return prefix(pan, issuer.getBinStart().length()).compareTo(issuer.getBinStart()) >= 0
				&& prefix(pan, issuer.getBinStop().length()).compareTo(issuer.getBinStop()) <= 0;
	}

	/**
	 * True when the PAN is all digits, its length lies within the issuer's PAN length range (a
	 * bound of 0 is open) and, if the issuer has the control digit rule, its Luhn control digit
	 * (at controlDigitPosition, 1-based; the last digit when 0) is right.
	 */
	public static boolean isCardValid(String pan, CardIssuer issuer) {
		if (pan == null || !isDigits(pan)) {
			return false;
		}
		if (issuer.getPanLenStart() > 0 && pan.length() < issuer.getPanLenStart()) {
			return false;
		}
		if (issuer.getPanLenStop() > 0 && pan.length() > issuer.getPanLenStop()) {
			return false;
		}
		if (issuer.getControlDigitRule()) {
			// The 1-based position becomes 0-based; position 16 checks index 15.
			int position = issuer.getControlDigitPosition() > 0 ? issuer.getControlDigitPosition() - 1 : pan.length() - 1;
			return validCCNumber(pan, position);
		}
		return true;
	}

	/**
	 * Checks the control digit of a track's PAN (the last digit) when its issuer has the control
	 * digit rule. A track without issuer or rule is valid.
	 */
	public static boolean isTrackValid(Track track) {
		CardIssuer issuer = track.getCardIssuer();
		if (issuer == null || !issuer.getControlDigitRule()) {
			return true;
		}
		String pan = track.getPan();
		// Unlike isCardValid, controlDigitPosition is ignored here and the last digit is always
		// the control digit.
		return pan != null && validCCNumber(pan, pan.length() - 1);
	}

	/**
	 * Luhn check of the digits up to and including ctrlDigitPosition (0-based), the digit at that
	 * position being the control digit.
	 */
	public static boolean validCCNumber(String pan, int ctrlDigitPosition) {
		if (pan == null || ctrlDigitPosition < 0 || ctrlDigitPosition >= pan.length()) {
			return false;
		}
		// Any digits after the control digit take no part in the check.
		String number = pan.substring(0, ctrlDigitPosition + 1);
		if (!isDigits(number)) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		// This walks left from the control digit and doubles every second digit. For example,
		// "79927398713" sums to 70, which is valid.
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = number.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					// Subtracting 9 gives the sum of the two digits: 8 * 2 = 16 gives 7.
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	/**
	 * Reads the expire date from track data and returns it as YYMM, or null when the track has no
	 * date at the given place.
	 *
	 * @param trackData the track data
	 * @param panPosition 1-based start of the PAN, which ends at the next '='
	 * @param expireRule 1 = date stored YYMM, 2 = stored MMYY
	 * @param expireLength length of the date
	 * @param expirePosition offset of the date from the separator after the PAN
	 */
	public static String getExpireDate(String trackData, int panPosition, int expireRule, int expireLength,
			int expirePosition) {
		int start = separatorIndex(trackData, panPosition);
		if (start < 0) {
			return null;
		}
		// The offset counts from the '=' itself. For "123=281210" with panPosition 1,
		// expirePosition 1 and length 4, the date is "2812".
		start += expirePosition;
		if (expireLength <= 0 || start + expireLength > trackData.length()) {
			return null;
		}
		String date = trackData.substring(start, start + expireLength);
		// Only a four-character date is swapped; other lengths are returned as read, even under
		// rule 2.
		if (expireRule == EXPIRE_RULE_MMYY && date.length() == 4) {
			date = date.substring(2) + date.substring(0, 2);
		}
		return date;
	}

	/**
	 * Builds a track from raw track data with the issuer it belongs to, or returns null when no
	 * issuer of that track number holds the PAN.
	 */
	public static Track createTrack(int trackNumber, String trackData, CardIssuer[] cardIssuers,
			boolean checkUnknownServiceCode) throws ServiceCodeUnknownException {
		return createTrack(trackNumber, trackData, cardIssuers, true, checkUnknownServiceCode);
	}

	/**
	 * As above; with checkPrefix false the PAN's prefix is not checked against the bin ranges and
	 * the first issuer of the track number that yields a PAN is taken. Among issuers whose bin range
	 * holds the PAN the one with the longest bin start wins.
	 *
	 * @throws ServiceCodeUnknownException when checkUnknownServiceCode is set and an issuer that
	 *             uses service codes gets one it does not know
	 */
	public static Track createTrack(int trackNumber, String trackData, CardIssuer[] cardIssuers, boolean checkPrefix,
			boolean checkUnknownServiceCode) throws ServiceCodeUnknownException {
		if (trackData == null || cardIssuers == null) {
			return null;
		}
		CardIssuer selected = null;
		String pan = null;
		for (CardIssuer issuer : cardIssuers) {
			if (issuer.getTrackNumber() != trackNumber) {
				continue;
			}
			String issuerPan = getPan(trackData, issuer);
			if (issuerPan == null) {
				continue;
			}
			// Without the prefix check, array order decides which issuer is taken.
			if (!checkPrefix) {
				selected = issuer;
				pan = issuerPan;
				break;
			}
			if (isPanInBinRange(issuerPan, issuer)
					&& (selected == null || issuer.getBinStart().length() > selected.getBinStart().length())) {
				selected = issuer;
				pan = issuerPan;
			}
		}
		if (selected == null) {
			return null;
		}

		// The service code is read even when the issuer does not use one; the result is "" when
		// the track is too short.
		String serviceCode = getServiceCode(trackData, selected);
		Track track = new Track(trackNumber, trackData, pan, serviceCode, true, selected);
		track.setExpireDate(getExpireDate(trackData, selected.getPanPosition1(), selected.getExpireRule(),
				selected.getExpireLength(), selected.getExpirePosition()));
		// For issuers without service codes, the track's flags keep the values Track gives them.
		if (selected.isUsingServiceCode()) {
			applyServiceCode(track, serviceCode, checkUnknownServiceCode);
		}
		return track;
	}

	/**
	 * Service code digits (ISO 7813): first 1/2 international, 5/6 national, 7 private, 9 test, 2
	 * and 6 with chip; second 0 normal authorization, 2/4 by the issuer (online); third 0/3/5 PIN
	 * required, 2/5/7 goods and services only, 3 ATM only, 4 cash only.
	 */
	private static void applyServiceCode(Track track, String serviceCode, boolean checkUnknownServiceCode)
			throws ServiceCodeUnknownException {
		// An empty code, read from a short track, counts as unknown.
		if (serviceCode.length() != SERVICE_CODE_LENGTH || !isDigits(serviceCode)) {
			if (checkUnknownServiceCode) {
				throw new ServiceCodeUnknownException("Unknown service code: " + serviceCode);
			}
			return;
		}
		char interchange = serviceCode.charAt(0);
		char authorization = serviceCode.charAt(1);
		char services = serviceCode.charAt(2);
		// Only the first two digits are checked. With checking off, unknown digits still set the
		// flags; for example, interchange '3' gives no chip and no national-only use.
		if (checkUnknownServiceCode && ("125679".indexOf(interchange) < 0 || "024".indexOf(authorization) < 0)) {
			throw new ServiceCodeUnknownException("Unknown service code: " + serviceCode);
		}
		track.setChipIndication(interchange == '2' || interchange == '6');
		track.setOnlyNationalUse(interchange == '5' || interchange == '6');
		track.setCardAllowedOffline(authorization == '0');
		track.setPinRequired(services == '0' || services == '3' || services == '5');
		track.setAtmOnly(services == '3');
		track.setCashbackAllowed(services != '2' && services != '5' && services != '7');
	}

	private static String getPan(String trackData, CardIssuer issuer) {
		int start = issuer.getPanPosition1() - 1;
		int end = separatorIndex(trackData, issuer.getPanPosition1());
		// A missing '=' or an '=' right at the PAN start yields no PAN.
		if (start < 0 || end <= start) {
			return null;
		}
		return trackData.substring(start, end);
	}

	private static String getServiceCode(String trackData, CardIssuer issuer) {
		int start = separatorIndex(trackData, issuer.getPanPosition1());
		if (start < 0) {
			return "";
		}
		// The service code follows the expire date. For "123=2812101" with expirePosition 1 and
		// length 4, it starts at 3 + 1 + 4 = 8 and reads "101".
		start += issuer.getExpirePosition() + issuer.getExpireLength();
		if (start + SERVICE_CODE_LENGTH > trackData.length()) {
			return "";
		}
		return trackData.substring(start, start + SERVICE_CODE_LENGTH);
	}

	/**
	 * Index of the '=' that ends the PAN starting at the 1-based panPosition, or -1.
	 */
	private static int separatorIndex(String trackData, int panPosition) {
		if (trackData == null || panPosition < 1 || panPosition > trackData.length()) {
			return -1;
		}
		// The search starts at the PAN, so an '=' before panPosition is ignored.
		return trackData.indexOf('=', panPosition - 1);
	}

	private static String prefix(String pan, int length) {
		return pan.length() > length ? pan.substring(0, length) : pan;
	}

	private static boolean isDigits(String s) {
		// An empty string counts as not digits, so empty PANs fail isCardValid and validCCNumber.
		if (s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
