package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

/**
 * Interface to be implemented to handle ok&not ok signals.
 * 
 *
 */
public interface AckHandler {
	/**
	 * To be called when terminal signals ok response
	 */
	void handleAck();
	
	/**
	 * To be called when terminal signals not ok response
	 */
	void handleNAck();
}
