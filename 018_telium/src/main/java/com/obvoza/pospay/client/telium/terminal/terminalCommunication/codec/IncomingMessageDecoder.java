package com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;

/**
 * Used to decode an incoming message
 *
 */
public interface IncomingMessageDecoder {
	/**
	 * Decodes the given message
	 * @param message
	 * @return the decoded message
	 */
	IncomingMessage decodeIncomingMessage(byte[] message);
}
