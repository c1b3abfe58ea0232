package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

/**
 * One connection to the host as seen by the terminal side; implementations either hold a real
 * socket or only act as if connected.
 */
public interface ProxySocket {

	boolean connect();
	void disconnect();
	boolean isConnected();
	void sendData(byte[] dataToSend);
	boolean waitForData(int amountOfBytesAvailable);

	/**
	 * For the SSL socket, only a single request, and a single response can be received. This method can "stream" 
	 * read the available response... 
	 */
	byte[] receiveData(int maximumBytesToReceive);
	
}
