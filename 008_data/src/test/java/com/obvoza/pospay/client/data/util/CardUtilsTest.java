/*
 * Exercises CardUtils on hand-built issuer tables. A raw track and an issuer list go into
 * createTrack, and the test checks which issuer it picks and what it reads out: PAN, expiry,
 * service code and the service-code flags. It also checks that an unknown service code is refused.
 * The PAN checks (control digit, PAN length, BIN range) and expiry extraction are called directly
 * against an issuer built by the shared helper.
 */
package com.obvoza.pospay.client.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.data.exceptions.ServiceCodeUnknownException;
import com.obvoza.pospay.client.data.model.CardIssuer;

import org.junit.Test;

/**
 * Reading a magnetic track the issuer's way and the PAN checks the validators rest on.
 */
public class CardUtilsTest {

	/**
	 * Start sentinel ';', the PAN 4571123456789016, the '=' separator, then the expiry 2512 and
	 * service code 201, as the assertions below read them.
	 */
	private static final String TRACK2 = ";4571123456789016=25122010000000000?";

	@Test
	public void track2IsReadWithTheMostPreciseIssuerOfItsTrackNumber() throws Exception {
		// All three BIN ranges cover the PAN. The seven-digit one is configured for track 3, so
		// only the one-digit and six-digit ranges compete for this track-2 read, and the six-digit
		// range must win.
		CardIssuer wide = issuer(2, "4", "4");
		CardIssuer precise = issuer(2, "457112", "457112");
		CardIssuer otherTrack = issuer(3, "4571123", "4571123");

		Track track = CardUtils.createTrack(2, TRACK2, new CardIssuer[] { wide, precise, otherTrack }, true);

		assertSame(precise, track.getCardIssuer());
		assertEquals("4571123456789016", track.getPan());
		assertEquals("2512", track.getExpireDate());
		assertEquals("201", track.getServiceCode());
		// These three flags are what the test expects service code 201 to yield: chip present, not
		// national-only, offline allowed.
		assertTrue(track.getChipIndication());
		assertFalse(track.isOnlyNationalUse());
		assertTrue(track.isCardAllowedOffline());
		assertTrue(CardUtils.isTrackValid(track));
		// A PAN starting with 5 lies in neither the "4" nor the "457112" range, so no issuer
		// matches and createTrack returns null instead of throwing.
		assertNull(CardUtils.createTrack(2, ";5123456789012346=2512201?", new CardIssuer[] { wide, precise }, true));
	}

	@Test(expected = ServiceCodeUnknownException.class)
	public void unknownServiceCodeIsRefusedWhenChecked() throws Exception {
		// Service code 801 sits after the expiry 2512. With the last argument true and an issuer
		// that uses service codes, this must end in ServiceCodeUnknownException.
		CardUtils.createTrack(2, ";4571123456789016=2512801?", new CardIssuer[] { issuer(2, "4571", "4571") }, true);
	}

	@Test
	public void controlDigitAndPanLengthDecideValidity() {
		CardIssuer issuer = issuer(2, "4571", "4571");
		// Start and stop both 16 allow exactly sixteen digits, so the fifteen-digit PAN below
		// fails on length alone.
		issuer.setPanLenStart(16);
		issuer.setPanLenStop(16);

		assertTrue(CardUtils.isCardValid("4571123456789016", issuer));
		// Only the last digit differs from the valid PAN, so the control-digit rule alone rejects
		// it.
		assertFalse(CardUtils.isCardValid("4571123456789017", issuer));
		assertFalse(CardUtils.isCardValid("457112345678901", issuer));
		assertTrue(CardUtils.isPanInBinRange("4571123456789016", issuer));
		// The prefix 4572 falls outside the BIN range 4571..4571.
		assertFalse(CardUtils.isPanInBinRange("4572123456789016", issuer));
		// The track carries 1225 where the expiry sits, and with these arguments it comes back as
		// 2512, with its two-digit halves in the other order.
		assertEquals("2512", CardUtils.getExpireDate(";4571123456789016=1225201?", 2, 2, 4, 1));
	}

	/**
	 * Every issuer gets the same layout: PAN from position 2 (just after the sentinel), expiry
	 * rule 1 at position 1 with length 4, control digit and service code switched on. Only the
	 * track number and BIN range vary per call.
	 */
	private static CardIssuer issuer(int trackNumber, String binStart, String binStop) {
		CardIssuer issuer = new CardIssuer();
		issuer.setTrackNumber(trackNumber);
		issuer.setBinStart(binStart);
		issuer.setBinStop(binStop);
		issuer.setPanPosition1(2);
		issuer.setExpireRule(1);
		issuer.setExpirePosition(1);
		issuer.setExpireLength(4);
		issuer.setControlDigitRule(true);
		issuer.setUsingServiceCode(true);
		return issuer;
	}
}
