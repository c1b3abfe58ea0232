/*
 * Parses a terminal event from TLV bytes at construction and keeps its id and text.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.tlv.TLVException;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;

import org.jpos.iso.ISOException;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventRequest {

	private static final Logger LOG = LoggerFactory
			.getLogger(EventRequest.class);

	private int eventId;
	private String eventText;

	/**
	 * An unpack failure is rethrown as TLVException with its cause. Parsing then requires both
	 * tags, so a fully built instance always has an id and a text.
	 */
	public EventRequest(byte[] data) {
		TLVList tlv = new TLVList();
		try {
			tlv.unpack(data);
		} catch (ISOException e) {
			String msg = "Could not parse TLV data";
			throw new TLVException(msg, e);
		}
		parseEventData(tlv);
		LOG.debug(TLVTag.printableTlvList(tlv));
	}

	/**
	 * Each tag is checked before it is read, so a missing tag gives an IllegalArgumentException
	 * that carries the whole list.
	 */
	private void parseEventData(TLVList tlv) {
		TLVHelper tlvHelper = new TLVHelper();
		if (tlv.hasTag(TLVTag.EVENT_ID.getId())) {
			eventId = tlvHelper.getInt(tlv, TLVTag.EVENT_ID);
		} else {
			throw new IllegalArgumentException("Cannot parse TLVList "
					+ tlv.toString());
		}

		if (tlv.hasTag(TLVTag.EVENT_TEXT.getId())) {
			eventText = tlvHelper.getString(tlv, TLVTag.EVENT_TEXT);
		} else {
			throw new IllegalArgumentException("Cannot parse TLVList "
					+ tlv.toString());
		}
	}

	public int getEventId() {
		return eventId;
	}

	public String getEventText() {
		return eventText;
	}

}
