/*
 * Holds one incoming terminal message as a status code, a data byte array and a message type, the
 * last exposed through IncomingMessage. Every field has a setter, so holders can change it after
 * construction, and the byte array is kept by reference.
 */
package com.obvoza.pospay.client.telium.response;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.MessageType;

public class Response implements IncomingMessage {
	private long statusCode;
	private byte[] data;
	private MessageType messageType;
	
	public Response(long statusCode, byte[] tlvData, MessageType messageType) {
		this.data = tlvData;
		this.statusCode = statusCode;
		this.messageType = messageType;
	}

	public long getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(long statusCode) {
		this.statusCode = statusCode;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] tlvData) {
		this.data = tlvData;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}
	
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}
}
