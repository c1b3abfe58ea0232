/*
 * Keeps every ProxySocket it opens in a list indexed by the int handle given back to callers. Slot
 * 0 holds null from construction, so the first handle is 1 and handle 0 always reads as not
 * connected. connectProxy asks the factory for a socket, connects it and appends it. Each other
 * per-handle call first checks isTCPProxyConnected, throws ProxyException if that fails, then
 * delegates to the socket. closeAll disconnects whatever is still connected and empties every
 * slot.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TCPProxyController  implements TCPProxy {
	
	private static final Logger LOG = LoggerFactory.getLogger(TCPProxyController.class);
	
	/**
	 * The index is the handle; entries are only appended or set to null, never removed, so handle
	 * numbers stay stable.
	 */
	private final List<ProxySocket> proxySockets = new ArrayList<ProxySocket>();
	
	@Autowired
	private ProxySocketFactory socketFactory;
	
	public TCPProxyController() {
		proxySockets.add(null);
	}

	public TCPProxyController(ProxySocketFactory socketFactory) {
		this.socketFactory = socketFactory;
		proxySockets.add(null);
	}

	@Override
	public int connectProxy(String host, int port) {
		ProxySocket proxySocket = socketFactory.getProxySocket(host, port);
		// A false return and a thrown ProxyException both end the call before a handle is
		// assigned, so a failed connect uses up no slot.
		if(!proxySocket.connect()) {
			LOG.error("Failed to connect to host but no exception raised.");
			throw new ProxyException("Could not connect to TCP host");				
		}

		// Appending at index size means the first successful connect returns 1 and the next
		// returns 2. With SSL enabled the factory hands out one shared instance, so all those
		// handles reach the same object and its single stored response.
		int handle = proxySockets.size();
		proxySockets.add(handle, proxySocket);
		
		return handle;
	}

	@Override
	public void disconnectProxy(int handle) {
		// Once a TCP socket has been closed, its handle fails this check, so a second disconnect
		// throws; the SSL socket always passes it.
		if (!isTCPProxyConnected(handle)) {
			throw new ProxyException("Unable to disconnect a proxy for handle " + handle
					+ ". It has never been connected, or has already been closed.");
		}
		
		ProxySocket proxySocket = proxySockets.get(handle);
		proxySocket.disconnect();
	}
	
	@Override
	public int sendDataOverProxy(int handle, byte[] data) {		
		if (!isTCPProxyConnected(handle)) {
			throw new ProxyException("Unable to send data over proxy for handle " + handle
					+ ". It has never been connected, or has already been closed.");
		}
		
		ProxySocket proxySocket = proxySockets.get(handle);
		proxySocket.sendData(data);
		
		return data.length;
	}
	
	@Override
	public byte[] receiveDataOverProxy(int handle, int maximumBytesToReceive) {
		// For SSL connections the socket only keeps up the appearance of a connection
		// and hands out its stored response bit by bit.

		if (!isTCPProxyConnected(handle)) {
			throw new ProxyException("Unable to send data over proxy for handle " + handle
					+ ". It has never been connected, or has already been closed.");
		}
		
		ProxySocket proxySocket = proxySockets.get(handle);
		// May be null, since SSLProxySocket returns null once its stored reply is used up.
		byte[] dataReceived = proxySocket.receiveData(maximumBytesToReceive);

		return dataReceived;
	}

	@Override
	public boolean waitForDataOnProxy(int handle, int timeoutInMillis) {
		if (!isTCPProxyConnected(handle)) {
			throw new ProxyException("Unable send data over proxy for handle " + handle
					+ ". It has never been connected, or has already been closed.");
		}
	
		ProxySocket proxySocket = proxySockets.get(handle);
		boolean dataAvailable = proxySocket.waitForData(timeoutInMillis);
		
		return dataAvailable;
	}

	@Override
	public void closeAll() {
		// Only ProxyException is caught, so one failing socket does not stop the loop; sockets
		// already reporting not connected are skipped.
		for(ProxySocket socketProxy : proxySockets) {
			if(socketProxy != null)
				try {
					if(socketProxy.isConnected())
						socketProxy.disconnect();
				} catch (ProxyException e) {
					LOG.warn("Could not close all TCP Proxies: " + e.getMessage());
					LOG.debug("Error when disconnecting a TCP socket Proxy in 'closeAll'", e);
				}
		}
		// Slots are emptied but kept, so slot 0 stays null, handles are not reused and old
		// handles read as not connected.
		Collections.fill(proxySockets, null);
	}

	@Override
	public boolean isTCPProxyConnected(int handle) {
		// Negative or never-issued handles make the list throw IndexOutOfBoundsException, which is
		// reported as not connected rather than rethrown.
		boolean connected = false;
		ProxySocket proxySocket = null;
		try {
			proxySocket = proxySockets.get(handle);
			if(proxySocket == null) {
				LOG.debug("The TCP proxy for handle " + handle + " does not exist anymore. Report as 'not connected'");
				connected = false;
			} else {
				connected = proxySocket.isConnected(); 
			}
		}
		catch(IndexOutOfBoundsException  e) {
			LOG.debug("The TCP proxy for handle " + handle + " has never existed. Report as 'not connected'");
			connected = false;
		}
		
		return connected;
	}

	
}
