package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

/**
 * Sends data to the terminal: plain messages, responses and ack signals.
 */
public interface OutgoingMessageSender {
	/**
	 * Sends the payload to the terminal
	 */
	void sendMessage(byte[] bytes);
	
	/**
	 * Sends the payload to the terminal as response
	 */
	public void sendResponse(byte[] bytes);
	
	/**
	 * Sends an ack signal
	 */
	public void sendAck();
}
