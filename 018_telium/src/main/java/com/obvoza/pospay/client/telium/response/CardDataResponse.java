/*
 * Decodes a card-read answer from the terminal, given as a TLV byte list, into card fields: masked
 * PAN, issuer id, application id, three tracks, a track-2 equivalent, a phone number and an NFC
 * value. The constructor unpacks the bytes with jPOS and hands the list to parseResponseData. That
 * method fills each field only when its tag is present; absent fields stay null, or 0 for the
 * issuer id. Only track 2 has its start and end sentinels stripped, and a malformed sentinel
 * layout aborts construction with TrackFormatException. No setters exist, so the fields are fixed
 * once the constructor returns.
 */
package com.obvoza.pospay.client.telium.response;

import com.obvoza.pospay.client.services.TrackFormatException;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.tlv.TLVException;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;

import org.apache.commons.codec.binary.Hex;
import org.jpos.iso.ISOException;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardDataResponse {
	private static final Logger LOG = LoggerFactory.getLogger(CardDataResponse.class);
	private String maskedPan;
	private int issuerId;
	private String aid;
	private String track1;
	private String track2;
	private String track3;
	private String track2Equiv;
	private String msisdn;
	private String nfc;
	
	/**
	 * Start and end markers of track 2 data; checkForSentinels removes them.
	 */
	private String startSentinel = ";";
	private String endSentinel = "?";

	public CardDataResponse(byte[] data) throws TrackFormatException {
		LOG.debug("CardDataResponse data length: " + data.length); 
		
		TLVList tlv = new TLVList();
		// A byte list that cannot be unpacked is rethrown as the unchecked TLVException, so
		// callers never see the ISOException itself.
		try {
			tlv.unpack(data);
		} catch (ISOException e) {
			String msg = "Could not parse TLV data";
			LOG.debug(msg, e);
			throw new TLVException(msg, e);
		}

		parseResponseData(tlv);
		LOG.info("CardDataResponse parsed, maskedPan: " + maskedPan);
	}
	
	private void parseResponseData(TLVList tlv) throws TrackFormatException {
		TLVHelper tlvHelper = new TLVHelper();
		
		if (tlv.hasTag(TLVTag.PAN.getId())) {
			maskedPan = tlvHelper.getString(tlv, TLVTag.PAN);
			
			// Text from the first NUL character on is dropped, e.g. "4111**1111\0\0" becomes
			// "4111**1111"; a NUL at index 0 leaves the string as it is.
			int idxOfnull = maskedPan.indexOf((char) 0);
			if (idxOfnull > 0) {
				maskedPan = maskedPan.substring(0, idxOfnull);
			}
		}
		if (tlv.hasTag(TLVTag.ISSUER_ID.getId())) {
			issuerId = tlvHelper.getInt(tlv, TLVTag.ISSUER_ID);
		}
		if (tlv.hasTag(TLVTag.APPLICATION_ID.getId())) {
			// The raw application id bytes are turned into lowercase hex text, e.g. bytes A0 00
			// become "a000".
			aid = new String(Hex.encodeHex(tlv.getValue(TLVTag.APPLICATION_ID.getId())));
		}
		if (tlv.hasTag(TLVTag.TRACK1.getId())) {
			track1 = tlvHelper.getString(tlv, TLVTag.TRACK1);
			
			int idxOfnull = track1.indexOf((char) 0);
			if (idxOfnull > 0) {
				track1 = track1.substring(0, idxOfnull);
			}
		}
		if (tlv.hasTag(TLVTag.TRACK2.getId())) {
			track2 = tlvHelper.getString(tlv, TLVTag.TRACK2);
			// Sentinels are removed first, and only then is the value cut at the first NUL.
			track2 = checkForSentinels(track2);
			
			int idxOfnull = track2.indexOf((char) 0);
			if (idxOfnull > 0) {
				track2 = track2.substring(0, idxOfnull);
			}
		}
		if (tlv.hasTag(TLVTag.TRACK3.getId())) {
			track3 = tlvHelper.getString(tlv, TLVTag.TRACK3);
			
			int idxOfnull = track3.indexOf((char) 0);
			if (idxOfnull > 0) {
				track3 = track3.substring(0, idxOfnull);
			}
		}
		if (tlv.hasTag(TLVTag.TRACK2_EQUIV.getId())) {
			track2Equiv = tlvHelper.getString(tlv, TLVTag.TRACK2_EQUIV);
			
			int idxOfnull = track2Equiv.indexOf((char) 0);
			if (idxOfnull > 0) {
				track2Equiv = track2Equiv.substring(0, idxOfnull);
			}
		}
		if (tlv.hasTag(TLVTag.MSISDN.getId())) {
			msisdn = tlvHelper.getString(tlv, TLVTag.MSISDN);
		}
		if (tlv.hasTag(TLVTag.NFC_PDI.getId())) {
			nfc = tlvHelper.getString(tlv, TLVTag.NFC_PDI);
		}
	}

	public String getMaskedPan() {
		return maskedPan;
	}

	public int getIssuerId() {
		return issuerId;
	}

	public String getAid() {
		return aid;
	}

	public String getTrack1() {
		return track1;
	}

	public String getTrack2() {
		return track2;
	}

	public String getTrack3() {
		return track3;
	}
	
	public String getTrack2Equiv() {
		return track2Equiv;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getNfc() {
		return nfc;
	}

	
	/**
	 * Removes the sentinels from a track, e.g. ";1234=5678?" becomes "1234=5678"; a track with
	 * neither sentinel comes back unchanged.
	 */
	private String checkForSentinels(String track) throws TrackFormatException {
		if (track.contains(startSentinel)) {
			track =  stripStartSentinel(track);
		}
		if (track.contains(endSentinel)) {
			track = stripEndSentinel(track);
		}
		return track;
	}

	/**
	 * A start sentinel is accepted only as the first character and only once, so both "1;2" and
	 * ";;1" raise TrackFormatException.
	 */
	private String stripStartSentinel(String track) throws TrackFormatException {
		if (track.startsWith(startSentinel)) {
			track = track.substring(1);
			if (track.contains(startSentinel)) {
				throw new TrackFormatException("Illegal track format of " + track);
			}
		} else {
			throw new TrackFormatException("Illegal track format of " + track);
		}
		return track;
	}
	
	/**
	 * Keeps only the text before the first end sentinel, so "12?34" becomes "12"; it is called
	 * only after checkForSentinels has found the sentinel in the track.
	 */
	private String stripEndSentinel(String track) {
		int endSent = track.indexOf(endSentinel);
		track = track.substring(0, endSent);
		return track;
	}
	
	@Override
	public String toString() {
		return "CardDataResponse [maskedPan=" + maskedPan + ", issuerId=" + issuerId + ", aid=" + aid + ", track1="
				+ track1 + ", track2=" + track2 + ", track3=" + track3 + ", track2Equiv=" + track2Equiv
				+ ", msisdn=" + msisdn + ", nfc=" + nfc + "]";
	}
}
