package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.MessageType;

/**
 * Each incoming message needs to provide its own message type.
 *
 */
public interface IncomingMessage {
	/**
	 * Get the message type
	 * @return message type
	 */
	public MessageType getMessageType();
}
