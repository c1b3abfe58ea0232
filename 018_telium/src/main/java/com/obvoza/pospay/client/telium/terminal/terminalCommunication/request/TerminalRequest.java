/*
 * Holds a terminal request as its message type plus the raw command bytes. The bytes are stored
 * and returned as the same array without copying, so changes made by a caller are visible through
 * this object.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.MessageType;

public class TerminalRequest implements IncomingMessage {

	MessageType messageType;
	private byte[] commandData;

	public TerminalRequest(MessageType type, byte[] data) {
		messageType = type;
		commandData = data;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public byte[] getCommandData() {
		return commandData;
	}

}
