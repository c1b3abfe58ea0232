package com.obvoza.pospay.client.pinpad;

import com.obvoza.pospay.client.commons.exceptions.PinPadException;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.domain.util.ToHostDataRsp;
import com.obvoza.pospay.client.pinpad.util.Card;
import com.obvoza.pospay.client.pinpad.util.HostVerifyReq;
import com.obvoza.pospay.client.pinpad.util.HostVerifyRsp;
import com.obvoza.pospay.client.pinpad.util.OpenReq;
import com.obvoza.pospay.client.pinpad.util.PinPadVersion;
import com.obvoza.pospay.client.pinpad.util.ToHostDataReq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the native proxy with fixed BBS1 request settings and turns the asynchronous callbacks
 * into blocking calls.
 */
public class PinPadProxy {

	private static final Logger logger = LoggerFactory.getLogger(PinPadProxy.class);

	private IPinPadNativeProxy pinPadNativeProxy;

	private PinPadVersion pinPadVersion;

	private Properties properties;

	private NativeCallback nativeCallback;

	/**
	 * Sets the native library proxy instance.
	 *
	 * @param pinPadNativeProxy
	 *            the native library proxy instance.
	 */
	public void setPinPadNativeProxy(IPinPadNativeProxy pinPadNativeProxy) {
		this.pinPadNativeProxy = pinPadNativeProxy;
	}

	/**
	 * Sets properties to be used by the native library.
	 *
	 * @param props
	 */
	public void setProperties(Properties props) {
		this.properties = props;
	}

	/**
	 * Order matters: the callback must be registered before properties are set and the device
	 * opened, since open reports back through it.
	 */
	public void initialize() throws PinPadException, UnsatisfiedLinkError {
		nativeCallback = new NativeCallback();
		pinPadNativeProxy.initialize(nativeCallback);
		setPinPadProperties(properties);
		open();
	}

	/**
	 * @throws PinPadException
	 *
	 */
	public void open() throws PinPadException {
		// Clears any earlier status so a stale result is not mistaken for this request's answer.
		nativeCallback.reset();
		OpenReq openReq = new OpenReq();
		openReq.setProfile(IPinPad.PROFILE_BBS1);
		// Open returns directly without waiting on the callback.
		openReq.setBootSequence(2);
		pinPadNativeProxy.open(openReq);
	}

	/**
	 * @param ppProperties
	 *            the pin pad properties
	 * @throws PinPadException
	 */
	private void setPinPadProperties(Map ppProperties) throws PinPadException {
		try {
			if ((ppProperties != null) && (!ppProperties.isEmpty())) {
				Set keys = ppProperties.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					String name = (String) it.next();
					if (name != null) {
						// a "<digit>." prefix is stripped from the property name
						if (Character.isDigit(name.charAt(0)) && (name.charAt(1) == '.')) {
							logger.debug(name.substring(2) + "=" + (String) ppProperties.get(name));
							pinPadNativeProxy.setPPCProperty(name.substring(2), (String) ppProperties.get(name));
						} else {
							logger.debug(name + "=" + (String) ppProperties.get(name));
							pinPadNativeProxy.setPPCProperty(name, (String) ppProperties.get(name));
						}
					}
				}
			}
		} catch (Throwable t) {
			// Any failure, including a non-String key or value, aborts the remaining properties.
			throw new PinPadException("Failed to set pinpad properties", t);
		}
	}

	/**
	 * Cancels a PIN Pads current process
	 */
	public void cancel() {
		try {
			// Failures are only logged, so callers cannot tell whether the cancel reached the
			// device.
			pinPadNativeProxy.cancelReq(IPinPad.PROFILE_BBS1);
		} catch (Throwable t) {
			logger.error("Failed to cancel pinpad", t);
		}
	}

	/**
	 * Sends the pin pad card read request.
	 *
	 * @param pinpadProfile
	 *            the request profile ID
	 *
	 * @return the tracks read
	 *
	 * @throws PinPadException
	 */
	public synchronized Track[] waitCardReq(int pinpadProfile) throws PinPadException {
		try {
			// Reset must come before the request so a fast callback is not wiped afterwards.
			nativeCallback.reset();
			pinPadNativeProxy.waitCardReq(pinpadProfile);
		} catch (Throwable t) {
			throw new PinPadException("waitCard() request failed", t);
		}
		// Blocks until the wait-card callback fires, then throws if its status is nonzero.
		nativeCallback.checkStatus();
		return nativeCallback.getTracks();
	}

	/**
	 * Builds a host verification request. Real sign data is used only for the
	 * BBS1 profile with both MAC values given.
	 *
	 * @param pinpadProfile
	 * @return the request
	 */
	private HostVerifyReq buildHostVerifyReq(int pinpadProfile, byte[] macData, byte[] encMac, String displayText,
			int displayTextId) throws PinPadException {
		HostVerifyReq hostVerifyReq = new HostVerifyReq();
		hostVerifyReq.setSignSchema(IPinPad.SIGN_SCHEME_BBS1);
		hostVerifyReq.setSecInfoText(20);// Seconds
		if (displayText != null) {
			hostVerifyReq.setInfoTextStr(displayText);
		} else {
			hostVerifyReq.setInfoTextId(displayTextId);
		}
		hostVerifyReq.setProfile(pinpadProfile);
		// With any other profile, or either MAC missing, a fixed placeholder payload with status 2
		// is sent instead.
		if ((pinpadProfile == IPinPad.PROFILE_BBS1) && (macData != null) && (encMac != null)) {
			hostVerifyReq.setStatus(1);
			hostVerifyReq.setSignInData(macData);
			hostVerifyReq.setEncSign(encMac);
		} else {
			// Otherwise we just try it with temporary dummy data
			logger.info("Using dummy sign data");
			hostVerifyReq.setStatus(2);
			hostVerifyReq.setSignInData(new String("123456789").getBytes());
			hostVerifyReq.setEncSign(new String("\u00ff\u00ff\u00ff\u00ff").getBytes());
		}
		return hostVerifyReq;
	}

	/**
	 * Sends the verify host request to the pin pad.
	 *
	 * @param pinpadProfile
	 *            the request profile ID
	 * @param macData
	 * @param encMac
	 * @param displayTextId
	 * @param displayTime
	 *
	 * @return the response to the host verification request
	 *
	 * @throws PinPadException
	 */

	public synchronized HostVerifyRsp verifyHost(int pinpadProfile, byte[] macData, byte[] encMac, int displayTextId,
			int displayTime) throws PinPadException {
		nativeCallback.reset();
		try {
			HostVerifyRsp hvr = null;
			HostVerifyReq req = buildHostVerifyReq(pinpadProfile, macData, encMac, null, displayTextId);
			// Display time is kept to 1..20 seconds; zero, negative or larger values fall back to
			// 20, for example 45 becomes 20.
			if ((displayTime > 0) && (displayTime <= 20)) {
				req.setSecInfoText(displayTime);// Seconds
			} else {
				req.setSecInfoText(20);// Seconds
			}
			// A direct non-null result is returned at once; only a null result falls through to
			// wait for the callback.
			hvr = pinPadNativeProxy.verifyHost(req);
			if (hvr != null) {
				return hvr;
			}
		} catch (Throwable t) {
			throw new PinPadException("Failed to verify host", t);
		}
		// Waiting happens outside the try, so a nonzero callback status is thrown as the plain
		// status exception, not wrapped as a verify failure.
		nativeCallback.checkStatus();
		return nativeCallback.getHostVerifyRsp();
	}

	/**
	 * Sends the verify host request to the pin pad.
	 *
	 * @param pinpadProfile
	 *            the request profile ID
	 * @param macData
	 * @param encMac
	 * @param displayText
	 *
	 * @return the response to the host verification request
	 *
	 * @throws PinPadException
	 */

	public synchronized HostVerifyRsp verifyHost(int pinpadProfile, byte[] macData, byte[] encMac, String displayText)
			throws PinPadException {
		nativeCallback.reset();
		try {
			HostVerifyRsp hvr = null;
			// Passing -1 as the text id is harmless because displayText decides which field is
			// set.
			hvr = pinPadNativeProxy.verifyHost(buildHostVerifyReq(pinpadProfile, macData, encMac, displayText, -1));
			if (hvr != null) {
				return hvr;
			}
		} catch (Throwable t) {
			throw new PinPadException("Failed to verify host", t);
		}
		nativeCallback.checkStatus();
		return nativeCallback.getHostVerifyRsp();
	}

	/**
	 * Sends the verify host request to the pin pad.
	 *
	 * @param pinpadProfile
	 *            the request profile ID
	 * @param displayTextId
	 * @param displayTime
	 * @return the response to the host verification request
	 *
	 * @throws PinPadException
	 */
	public synchronized HostVerifyRsp verifyHost(int pinpadProfile, int displayTextId, int displayTime)
			throws PinPadException {
		nativeCallback.reset();
		try {
			HostVerifyRsp hvr = null;
			HostVerifyReq hostVerifyReq = new HostVerifyReq();
			hostVerifyReq.setSignSchema(IPinPad.SIGN_SCHEME_BBS1);
			if ((displayTime > 0) && (displayTime <= 20)) {
				hostVerifyReq.setSecInfoText(displayTime);// Seconds
			} else {
				hostVerifyReq.setSecInfoText(20);// Seconds
			}
			hostVerifyReq.setInfoTextId(displayTextId);
			hostVerifyReq.setProfile(pinpadProfile);
			// Always sends the placeholder sign payload, as for a text-only display.
			hostVerifyReq.setStatus(2);
			hostVerifyReq.setSignInData(new String("123456789").getBytes());
			hostVerifyReq.setEncSign(new String("\u00ff\u00ff\u00ff\u00ff").getBytes());
			hvr = pinPadNativeProxy.verifyHost(hostVerifyReq);
			if (hvr != null) {
				return hvr;
			}
		} catch (Throwable t) {
			throw new PinPadException("Failed to verify host", t);
		}
		nativeCallback.checkStatus();
		return nativeCallback.getHostVerifyRsp();
	}

	/**
	 * Sends the generate to host data request.
	 *
	 * @param profile
	 *            the request profile ID
	 * @param macString
	 *            the data to generate the mac from.
	 *
	 * @return the response to the generate to host data request
	 *
	 * @throws PinPadException
	 */
	public synchronized ToHostDataRsp genToHostData(int profile, byte[] macString) throws PinPadException {
		try {
			ToHostDataReq toHostDataReq = new ToHostDataReq();
			toHostDataReq.setProfile(profile);
			toHostDataReq.setWaitTextId(IPinPad.TEXT_WAIT);
			toHostDataReq.setSignSchema(IPinPad.SIGN_SCHEME_BBS1);
			toHostDataReq.setSignInData(macString);

			ToHostDataRsp rsp = pinPadNativeProxy.generateToHostData(toHostDataReq);
			// Strips the header and then hex-decodes the field, so the returned field holds raw
			// bytes rather than hex text; a null response throws and is reported as a MAC failure.
			rsp.removeSMIDHeader(2);
			rsp.setSmidField(new Hex().decode(rsp.getSmidField()));
			return rsp;
		} catch (Throwable t) {
			throw new PinPadException("Failed to generate MAC", t);
		}
	}

	/***************************************************************************
	 * Gets the version of the connected PIN Pad
	 *
	 * @return the PIN Pad Version
	 ***************************************************************************/
	public synchronized PinPadVersion getVersion() throws PinPadException {
		// Version is fetched once and cached for the life of the proxy, even if the device is
		// later reopened.
		if (pinPadVersion == null) {
			try {
				pinPadVersion = pinPadNativeProxy.getPPCVersion(IPinPad.PROFILE_BBS1);
			} catch (Throwable t) {
				throw new PinPadException("Failed to get pinpad version", t);
			}
		}
		return pinPadVersion;
	}

	/***************************************************************************
	 * Displays a message on the PIN Pad
	 *
	 * @param text
	 *            the message to display
	 *
	 * @throws PinPadException
	 ***************************************************************************/
	public synchronized void displayText(String text) throws PinPadException {
		sendText(text, -1);
	}

	/***************************************************************************
	 * Sends a message to a PIN Pad device
	 *
	 * @param ppText
	 *            a user generated text message to send
	 * @param ppTextId
	 *            a user generated id for a template message to send
	 *
	 * @throws PinPadException
	 ***************************************************************************/
	private void sendText(String ppText, int ppTextId) throws PinPadException {
		try {
			HostVerifyRsp hvr = null;
			HostVerifyReq hostVerifyReq = new HostVerifyReq();
			hostVerifyReq.setSignSchema(IPinPad.SIGN_SCHEME_BBS1);
			// Texts sent this way show for three seconds.
			hostVerifyReq.setSecInfoText(3);
			if (ppText != null) {
				hostVerifyReq.setInfoTextStr(ppText);
			} else {
				hostVerifyReq.setInfoTextId(ppTextId);
			}
			hostVerifyReq.setProfile(IPinPad.PROFILE_BBS1);
			hostVerifyReq.setStatus(2);
			hostVerifyReq.setSignInData(new String("123456789").getBytes());
			hostVerifyReq.setEncSign(new String("\u00ff\u00ff\u00ff\u00ff").getBytes());
			// a null response makes getStatus() throw, which is reported
			// as a failure to send the text
			hvr = pinPadNativeProxy.verifyHost(hostVerifyReq);
			// Only status 3 counts as displayed; any other value is thrown with the status in the
			// message.
			if (hvr.getStatus() != 3) {
				throw new PinPadException("Failed to send text to pin pad: " + hvr.getStatus());
			}
		} catch (PinPadException e) {
			throw e;
		} catch (Throwable t) {
			throw new PinPadException("Failed to send text to pin pad", t);
		}
	}

	/**
	 * Turns a long amount to an 8 character, zero padded amount for the pin pad
	 *
	 * @param amount
	 *            to convert
	 * @return the converted amount
	 */
	private String convertAmountToPinPadAmount(long amount) {
		StringBuffer response = new StringBuffer();
		String amountString = "" + amount;
		int length = amountString.length();
		// Left-pads with zeros up to eight characters; for example 1250 becomes "00001250", while
		// longer values are left as is.
		while ((8 - response.length()) > length) {
			response.append("0");
		}
		response.append(amountString);
		return response.toString();
	}

	public void approve() throws PinPadException {
		sendText(null, IPinPad.TEXT_APPROVED);
	}

	public void close() {

	}

	/**
	 * Helper class for the native callback routines.
	 */
	private class NativeCallback implements IPinPad {

		private static final long serialVersionUID = 1L;

		private int statusCode;

		private Card[] cards;

		private ToHostDataRsp toHostDataRsp;

		private HostVerifyRsp hostVerifyRsp;

		public NativeCallback() {
			// -1 marks that no callback has arrived yet; getStatusCode waits while it holds.
			statusCode = -1;
		}

		/**
		 * Resets all states and response values for the instance.
		 */
		public synchronized void reset() {
			statusCode = -1;
			cards = null;
			toHostDataRsp = null;
			hostVerifyRsp = null;
		}

		/**
		 * Checks the response status code is successful.
		 *
		 * @throws PinPadException
		 */
		public synchronized void checkStatus() throws PinPadException {
			int statusCode = getStatusCode();
			if (statusCode != 0) {
				throw new PinPadException("Pinpad request failed", statusCode);
			}
		}

		/**
		 * Gets the status code from the native routine. The method blocks
		 * until one of the fire callbacks is called.
		 *
		 * @return the status code.
		 */
		public synchronized int getStatusCode() {
			if (statusCode != -1) {
				return statusCode;
			}
			// Interrupts are swallowed and the wait retried, so the caller cannot be interrupted
			// out of here.
			for (;;) {
				try {
					// A wakeup without a callback leaves -1 and waits again.
					wait();
					if (statusCode != -1) {
						break;
					}
				} catch (InterruptedException e) {
				}
			}
			return statusCode;
		}

		/**
		 * Gets the tracks read by the pin pad.
		 *
		 * @return the tracks read
		 */
		public synchronized Track[] getTracks() {
			ArrayList tracks = new ArrayList(2);
			for (int i = 0; (cards != null) && (i < cards.length); i++) {
				if (cards[i].getData() != null) {
					String trackData = new String(cards[i].getData());
					int trackNumber = cards[i].getCardType();
					// Track 2 is always kept; track 3 only when it starts with "90", and other
					// types are dropped.
					if (trackNumber == 2) {
						tracks.add(new Track(trackNumber, trackData));
					} else if (trackNumber == 3) {
						try {
							if (trackData.startsWith("90")) {
								tracks.add(new Track(trackNumber, trackData));
							} else {
								logger.info("Track 3 is not accepted.");
							}
						} catch (Exception e) {
							logger.warn("Track 3 is not valid.", e);
						}
					}
				}
			}
			return (Track[]) (Track[]) tracks.toArray(new Track[tracks.size()]);
		}

		public synchronized ToHostDataRsp getToHostDataRsp() {
			return toHostDataRsp;
		}

		public synchronized HostVerifyRsp getHostVerifyRsp() {
			return hostVerifyRsp;
		}

		/**
		 * @see com.obvoza.pospay.client.pinpad.IPinPad#fireOpenRsp(int)
		 */
		@Override
		public synchronized void fireOpenRsp(int statusCode) {
			this.statusCode = statusCode;
			// notify wakes a single waiter; only one caller is expected to wait since the public
			// request methods are synchronized.
			notify();
		}

		/**
		 * @see com.obvoza.pospay.client.pinpad.IPinPad#fireCloseRsp(int)
		 */
		@Override
		public synchronized void fireCloseRsp(int statusCode) {
			this.statusCode = statusCode;
			notify();
		}

		/**
		 * @see com.obvoza.pospay.client.pinpad.IPinPad#fireWaitCardRsp(int,
		 *      Card[])
		 */
		@Override
		public synchronized void fireWaitCardRsp(int statusCode, Card[] cards) {
			this.statusCode = statusCode;
			this.cards = cards;
			notify();
		}

		/**
		 * @see com.obvoza.pospay.client.pinpad.IPinPad#fireGenerateToHostDataRsp(int,
		 *      ToHostDataRsp)
		 */
		@Override
		public synchronized void fireGenerateToHostDataRsp(int statusCode, ToHostDataRsp toHostDataRsp) {
			this.statusCode = statusCode;
			this.toHostDataRsp = toHostDataRsp;
			notify();
		}

		/**
		 * @see com.obvoza.pospay.client.pinpad.IPinPad#fireVerifyHostRsp(int,
		 *      HostVerifyRsp)
		 */
		@Override
		public synchronized void fireVerifyHostRsp(int statusCode, HostVerifyRsp hostVerifyRsp) {
			this.statusCode = statusCode;
			this.hostVerifyRsp = hostVerifyRsp;
			notify();
		}
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param text
	 * @param mac
	 * @return null
	 * @throws PinPadException
	 */
	public String getInput(String text, byte[] mac) throws PinPadException {
		return null;
	}
}
