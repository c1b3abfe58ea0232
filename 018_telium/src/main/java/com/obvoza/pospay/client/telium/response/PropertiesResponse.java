/*
 * Decodes the terminal's properties answer, a TLV byte list, into a readable multi-line summary
 * plus a few values that callers read directly. The constructor unpacks the bytes and builds the
 * summary with parseResponseData, which also records the software version name and contactless
 * status. It then derives the online flag from the offline transaction count. getDataDump returns
 * the summary text rather than the received bytes. Input that cannot be unpacked ends construction
 * with the unchecked TLVException.
 */
package com.obvoza.pospay.client.telium.response;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.tlv.TLVException;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;

import org.apache.commons.codec.binary.Hex;
import org.jpos.iso.ISOException;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesResponse implements DataDumpResponse {
	private static final Logger LOG = LoggerFactory.getLogger(PropertiesResponse.class);
	/**
	 * Raw bytes as received, stored by reference and not copied.
	 */
	private byte[] properties;
	private String response;
	/**
	 * True only when the offline count tag is present and its value is not above zero; see
	 * checkOfflines.
	 */
	private boolean isOnline;
	private String versionName;
	private String clessStatus;
	
	public PropertiesResponse(byte[] properties) {
		this.properties = properties;
		LOG.debug("PropertiesResponse data: " + new String(Hex.encodeHex(properties)).toUpperCase()); 
		
		TLVList tlv = new TLVList();
		try {
			tlv.unpack(properties);
		} catch (ISOException e) {
			String msg = "Could not parse TLV data";
			LOG.debug(msg, e);
			throw new TLVException(msg, e);
		}
		
		// Besides returning the summary text, this call sets versionName and clessStatus, which
		// stay null when their tags are absent.
		response = parseResponseData(tlv);
		isOnline = checkOfflines(tlv);
		LOG.info(TLVTag.printableTlvList(tlv));
	}
	
	/**
	 * Appends one "Label: value" line for each known tag found, in this fixed order whatever the
	 * tag order in the data. A merchant id 12 and a terminal id 7 give "Merchant Id: 12\nTerminal
	 * Id: 7\n"; with no known tags the result is an empty string.
	 */
	final String parseResponseData(TLVList tlv) {
		TLVHelper tlvHelper = new TLVHelper();
		StringBuilder props = new StringBuilder();
		
		if (tlv.hasTag(TLVTag.MERCHANT_ID.getId())) {
			String merchantId = tlvHelper.getString(tlv, TLVTag.MERCHANT_ID);
			props.append("Merchant Id: ").append(merchantId).append("\n");
		} 
		if (tlv.hasTag(TLVTag.TERMINAL_ID.getId())) {
			String terminalId = tlvHelper.getString(tlv, TLVTag.TERMINAL_ID);
			props.append("Terminal Id: ").append(terminalId).append("\n");
		}
		if (tlv.hasTag(TLVTag.SOFTWARE_VERSION_NAME.getId())) {
			String versionName = tlvHelper.getString(tlv, TLVTag.SOFTWARE_VERSION_NAME);
			props.append("Software version name: ").append(versionName).append("\n");
			this.versionName = versionName;
		}
		
		if (tlv.hasTag(TLVTag.SOFTWARE_CHANGESET.getId())) {
			String changeset = tlvHelper.getString(tlv, TLVTag.SOFTWARE_CHANGESET);
			props.append("Software changeset: ").append(changeset).append("\n");
		}
		
		if (tlv.hasTag(TLVTag.SOFTWARE_DATE.getId())) {
			String date = tlvHelper.getString(tlv, TLVTag.SOFTWARE_DATE);
			props.append("Software date: ").append(date).append("\n");
		}

		if (tlv.hasTag(TLVTag.OS_SDK_VERSION.getId())) {
			String osVersion = tlvHelper.getString(tlv, TLVTag.OS_SDK_VERSION);
			props.append("OS/SDK version: ").append(osVersion).append("\n");
		}

		if (tlv.hasTag(TLVTag.SERIAL.getId())) {
			String serial = tlvHelper.getString(tlv, TLVTag.SERIAL);
			props.append("Serial number: ").append(serial).append("\n");
		}

		if (tlv.hasTag(TLVTag.MODEL.getId())) {
			String model = tlvHelper.getString(tlv, TLVTag.MODEL);
			props.append("Model: ").append(model).append("\n");
		}
		
		if (tlv.hasTag(TLVTag.TERMINAL_DATE_TIME.getId())) {
			String terminalDateTime = tlvHelper.getString(tlv, TLVTag.TERMINAL_DATE_TIME);
			props.append("Terminal date and time: ").append(terminalDateTime).append("\n");
		}
		
		// The three offline values are read as integers, and the date is printed as that plain
		// integer without reformatting.
		if (tlv.hasTag(TLVTag.OFFLINE_COUNT.getId())) {
			int offlineCount = tlvHelper.getInt(tlv, TLVTag.OFFLINE_COUNT);
			props.append("Offline transactions: ").append(offlineCount).append("\n");
		}
		
		if (tlv.hasTag(TLVTag.OFFLINE_AMOUNT.getId())) {
			int offlineAmount = tlvHelper.getInt(tlv, TLVTag.OFFLINE_AMOUNT);
			props.append("Offlines total amount: ").append(offlineAmount).append("\n");
		}

		if (tlv.hasTag(TLVTag.OFFLINE_DATE.getId())) {
			int offlineDate = tlvHelper.getInt(tlv, TLVTag.OFFLINE_DATE);
			props.append("Date of first offline transacrtion: ").append(offlineDate).append("\n");
		}

		// Mockup is read as a boolean and printed as true or false.
		if (tlv.hasTag(TLVTag.MOCKUP.getId())) {
			boolean mockup = tlvHelper.getBoolean(tlv, TLVTag.MOCKUP);
			props.append("Mockup: ").append(mockup).append("\n");
		}

		if (tlv.hasTag(TLVTag.CLESS_STATUS.getId())) {
			String clessStatus = tlvHelper.getString(tlv, TLVTag.CLESS_STATUS);
			props.append("Contactless status: ").append(clessStatus).append("\n");
			this.clessStatus = clessStatus;
		}
		
		return props.toString();
	}
	
	/**
	 * A count of 0 or below means online: a count of 0 gives true, a count of 3 gives false, and a
	 * missing tag also gives false.
	 */
	private boolean checkOfflines(TLVList tlv) {
		TLVHelper tlvHelper = new TLVHelper();
		boolean isOnline = false;
		
		if (tlv.hasTag(TLVTag.OFFLINE_COUNT.getId())) {
			int offlineAmount = tlvHelper.getInt(tlv, TLVTag.OFFLINE_COUNT);
			isOnline = offlineAmount <= 0;
		}
		return isOnline;
	}

	@Override
	public byte[] getDataDump() {
		return response.getBytes();
	}
	
	public boolean isOnline() {
		return isOnline;
	}
	
	public String getSoftwareVersionName() {
		return versionName;
	}
	
	public String getContactlessStatus() {
		return clessStatus;
	}
}
