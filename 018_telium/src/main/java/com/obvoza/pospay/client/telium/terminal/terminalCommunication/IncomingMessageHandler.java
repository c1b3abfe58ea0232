package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

/**
 * This interface needs to be implemented to handle incoming messages.
 *
 */
public interface IncomingMessageHandler {
	/**
	 * Handle the incoming message 
	 * @param message
	 */
	public void handleIncomingMessage(final byte[] message);
}
