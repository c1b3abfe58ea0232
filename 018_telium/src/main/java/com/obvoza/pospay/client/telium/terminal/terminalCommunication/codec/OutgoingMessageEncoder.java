package com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ResponseType;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;

/**
 * Turns TLV content into the bytes sent to the terminal. The three-argument forms take one payload
 * type; the four-argument form takes a service type and service kind instead.
 */
public interface OutgoingMessageEncoder {
	/**
	 * Encodes the message
	 * @param message
	 * @param responseType
	 * @param payloadType
	 * @return the encoded bytes
	 */
	byte[] encodeOutgoingMessage(TLVPackable message, ResponseType responseType, ManisonConstants payloadType);

	/**
	 * Encodes the status message
	 * @param message
	 * @param responseType
	 * @param payloadType
	 * @return the encoded bytes
	 */
	byte[] encodeOutgoingStatusMessage(TLVPackable message, ResponseType responseType, ManisonConstants payloadType);

  /**
   * Variant taking a service type and kind separately instead of a single payload type.
   */
  byte[] encodeOutgoingMessage(TLVPackable message, ResponseType responseType, ManisonConstants serviceType, ManisonConstants serviceKind);
}
