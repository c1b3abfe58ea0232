/*
 * Handle-based contract: connectProxy returns an int handle, and every other call except closeAll
 * takes it to address that connection.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

/**
 * Proxies TCP messages to and from the host.
 */
public interface TCPProxy {
	
	int connectProxy(String host, int port);
	
	void disconnectProxy(int func);
	
	int sendDataOverProxy(int func, byte[] data);
	
	byte[] receiveDataOverProxy(int func, int aLength);
	
	boolean waitForDataOnProxy(int func, int timeout);
	
	void closeAll();
	
	boolean isTCPProxyConnected(int func);
	
}
