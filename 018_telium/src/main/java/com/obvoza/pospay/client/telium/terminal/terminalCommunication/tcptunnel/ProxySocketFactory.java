/*
 * Maps a host and port to the ProxySocket that carries the connection.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

public interface ProxySocketFactory {
	
	ProxySocket getProxySocket(String host, int port);
	
}
