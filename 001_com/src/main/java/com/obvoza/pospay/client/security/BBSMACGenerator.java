/*
 * Builds the byte string that a MAC is computed over. At startup, init reads the MAC algorithm
 * definitions from an XML resource using Castor. Each getMACMessage call then picks the
 * data-element list set for the given algorithm id and the message type taken from the MACBasis.
 * It walks that list in its configured order and appends every value that is present to a
 * MACBuffer, formatting each one by its tag or its Java type. init must run before getMACMessage,
 * because macAlgs stays null until then.
 */
package com.obvoza.pospay.client.security;

import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.servercommunication.encryption.Encrypter;
import com.obvoza.pospay.client.util.CastorUtils;
import com.obvoza.pospay.client.util.MACBuffer;
import com.pos.client.security.mac.DataIncluded;
import com.pos.client.security.mac.MACSettings;
import com.pos.client.security.mac.MacAlgoritm;
import com.pos.client.security.mac.MsgType;
import com.pos.client.security.mac.Subfields;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.PostConstruct;

import org.exolab.castor.core.exceptions.CastorException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * BBS MAC generator
 *
 */
@Component("macGenerator")
public class BBSMACGenerator implements IMACGenerator {

	/**
	 * Algorithm groups taken from the settings resource; getMacSetting searches them on every
	 * call.
	 */
	private MacAlgoritm[] macAlgs;

	/**
	 * Read by init, so a value given through setResourceName only counts if it is set before init
	 * runs.
	 */
	@Value("macsettings.xml")
	private String resourceName;

	/**
	 * @deprecated The encrypter is not invoked when generating the MAC.
	 */
	@Deprecated
	public void setEncrypter(Encrypter encrypter) {
	}

	/**
	 * Set the resource name used to load MAC settings from
	 * 
	 * @param resourceName
	 *            the resource name
	 */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * Called by Spring after injection; if the resource cannot be read or unmarshalled, the
	 * exception propagates out of init.
	 */
	@PostConstruct
	public void init() throws IOException, CastorException {
		MACSettings macSettings = (MACSettings) CastorUtils.unmarshal(
				MACSettings.class, resourceName);
		macAlgs = macSettings.getMacAlgoritm();
	}

	/**
	 * Elements are appended in the configured order, not in the order the builders added them; the
	 * builders only decide which tags carry a value.
	 */
	@Override
	public byte[] getMACMessage(int macAlgId, MACBasis data)
			throws com.obvoza.pospay.client.exceptions.SecurityException {

		MACBuffer buf = new MACBuffer();
		Map macData = data.getMacData();

		try {
			// MsgType is needed (we set the tag as MsgType)
			String msgType = (String) macData.get("MsgType");

			// A missing MsgType matches no configured message type, so getMacSetting throws and
			// the call fails with SecurityException.
			Map settings = getMacSetting(macAlgId, msgType);

			// Keys are Integer orders in a TreeMap, so orders 3, 1, 2 are visited as 1, 2, 3.
			Iterator it = settings.keySet().iterator();

			while (it.hasNext()) {
				DataIncluded setting = (DataIncluded) settings.get(it.next());

				Object macValue = macData.get(setting.getTag());

				// A configured tag with no value in macData adds nothing to the buffer.
				if (macValue != null) {
					if (setting.getTag().equals("PAN")) {
						String longPan = (String) macData.get("LONGPAN");

						// Long PAN is used when MsgType = 0200
						if ((msgType.equals("0200")) && longPan != null) {

							// Long PAN layout: characters 0–5, a D nibble, then characters 7 up to
							// but not including the last one. Character 6 and the final character
							// are left out, and a long PAN of fewer than 8 characters throws.
							// Example: "1234567890123456789" gives 123456, D, 89012345678.
							buf.addNumeric(longPan.substring(0, 6));
							buf.addNibble(0x0D); // add D for separate
							buf.addNumeric(longPan.substring(7,
									longPan.length() - 1));
						} else
							buf.addNumeric((String) macValue);
					} else if (setting.getTag().equals("OrgDataElements")) {
						// The value must be a nested MACBasis; its subfields are appended in array
						// order. OrgStan is zero-padded to the subfield's max length, tags not
						// listed here are ignored, and a null subfield array adds nothing.
						Subfields[] subfields = setting.getSubfields();
						MACBasis child = (MACBasis) macValue;
						Map orgElements = child.getMacData();

						for (int i = 0; subfields != null
								&& i < subfields.length; i++) {
							if (subfields[i].getTag().equalsIgnoreCase("OrgMsgType"))
								buf.addNumeric((String) orgElements.get("MsgType"));
							else if (subfields[i].getTag()
									.equalsIgnoreCase("OrgStan"))
								buf.addNumeric(addZero(((Integer) orgElements
										.get("STAN")).intValue(), subfields[i]
										.getFormat().getMaxLength()));
							else if (subfields[i].getTag().equalsIgnoreCase("OrgDate"))
								buf.addNumeric((String) orgElements.get("Date"));
							else if (subfields[i].getTag().equalsIgnoreCase("OrgTime"))
								buf.addNumeric((String) orgElements.get("Time"));
						}
					} else if (setting.getTag().equals("AuthCode")) {
						// Trailing spaces are stripped; an authorization code made only of spaces
						// becomes null.
						String authCode = (String) macData.get("AuthCode");

						buf
								.addNumericWithText(authCode != null ? trimEnd(authCode)
										: null);
					} else if (setting.getTag().equals("ResponseCode")) {
						String respCode = (String) macData.get("ResponseCode");
						buf.addNumericWithText(respCode != null ? respCode : null);
					} else if (macValue instanceof java.lang.String)
						buf.addNumeric(adjustString((String) macValue,
								(setting.getFormat().getMaxLength())));
					else if (macValue instanceof java.lang.Integer)
						buf.addNumeric(addZero(((Integer) macValue).intValue(),
								setting.getFormat().getMaxLength()));
					else if (macValue instanceof java.lang.Long)
						buf.addNumeric(String.valueOf(macValue));
					else if (macValue instanceof byte[]) {
						// Bytes are appended unchanged; a value of any type not matched above adds
						// nothing.
						buf.addBytes((byte[]) macValue);
					}
				}
			}
		} catch (InternalException exp) {
			// Only a missing setting is wrapped here; a ClassCastException or a substring error
			// escapes unwrapped.
			throw new com.obvoza.pospay.client.exceptions.SecurityException("Failed to get MAC message", exp);
		}
		return buf.toByteArray();
	}

	/**
	 * Left-pads with '0' until the length is reached; text that is already as long or longer is
	 * returned unchanged, e.g. ("42", 5) gives "00042".
	 */
	private static String addZero(String text, int length) {
		while (text.length() < length)
			text = new String("0" + text);
		return text;
	}

	/**
	 * Example: 123 with length 6 gives "000123"; a negative number keeps its sign after the zeros,
	 * e.g. -5 with length 4 gives "00-5".
	 */
	private static String addZero(int number, int length) {
		String text = String.valueOf(number);
		return addZero(text, length);
	}

	/**
	 * Only ' ' counts as padding. Example: "AB  " gives "AB"; an empty or all-space string gives
	 * null.
	 */
	private static String trimEnd(String text) {
		try {
			for (int i = text.length() - 1; i >= 0; i--) {
				char tc = text.charAt(i);

				if (tc != ' ')
					return text.substring(0, i + 1);
			}
			return null;
		} catch (Exception exp) {
			return null;
		}
	}

	/**
	 * Longer text keeps its first length characters and shorter text is zero-padded on the left.
	 * Example: "12345" with length 3 gives "123", and "7" gives "007". Null, empty, exact-length
	 * text or a length of 0 passes through unchanged.
	 */
	private static String adjustString(String orgString, int length) {
		if (length == 0 || orgString == null || orgString.equals("")
				|| orgString.length() == length)
			return orgString;

		if (orgString.length() > length)
			return orgString.substring(0, length);
		else if (orgString.length() < length)
			return addZero(orgString, length);
		else
			return null; // can not happen, but just in case
	}

	/**
	 * Collects the data elements of the given MAC algorithm and message type,
	 * ordered by their configured order.
	 */
	private Map getMacSetting(int macId, String msgType)
			throws InternalException {
		// Keyed by order, so two elements with the same order keep only the last one enumerated.
		Map respSettings = new TreeMap();
		Enumeration dataSetting = null;

		// The first matching group and message type wins, even when its element list is empty.
		for (int i = 0; i < macAlgs.length; i++) {
			if (macAlgs[i].getMacAlgGroupId() == macId) {
				MsgType[] msgTypes = macAlgs[i].getMsgType();

				for (int j = 0; j < msgTypes.length; j++) {
					if (msgTypes[j].getMsgTypeId().equals(msgType)) {
						dataSetting = msgTypes[j].enumerateDataIncluded();

						while (dataSetting.hasMoreElements()) {
							DataIncluded included = (DataIncluded) dataSetting
									.nextElement();

							respSettings.put(new Integer(included.getOrder()),
									included);
						}
						return respSettings;
					}
				}
			}
		}

		// Reached when no group has this id or none of its message types matches msgType.
		throw new InternalException("No MAC setting found for MAC Id: " + macId
				+ " and MsgType: " + msgType);
	}

}
