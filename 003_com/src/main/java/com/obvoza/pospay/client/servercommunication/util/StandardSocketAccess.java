/*
 * Opens plain or TLS client sockets to a host and port. The target comes either from setHost and
 * setPort or from a URL that init parses. init must therefore run after the setters and before
 * connect, because only init derives the host, the port and the secure flag from the URL. Each
 * connect call returns a new socket.
 */
package com.obvoza.pospay.client.servercommunication.util;

import com.obvoza.pospay.client.servercommunication.ssl.SecureSocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class StandardSocketAccess implements SocketAccess {

	private String host;
	private int port;
	private URL url;
	private int connectTimeout;
	/**
	 * Only init sets this, for an https URL; a target given through setHost and setPort always
	 * gets a plain socket.
	 */
	private boolean useSecureSocket = false;
	private SecureSocketFactory secureSocketFactory;
	
	public void setUrl(URL url) {
		this.url = url;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public void setSecureSocketFactory(SecureSocketFactory secureSocketFactory) {
		this.secureSocketFactory = secureSocketFactory;
	}
	
	public void init() throws IOException {
		if (this.url != null) {
			this.host = url.getHost();
			// URL without an explicit port reports -1, fall back to the protocol default
			this.port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
			if(url.getProtocol().equals("https")) {
				useSecureSocket = true;
			}	
		}
	}

	@Override
	public boolean isOnline() {
		// No reachability check is made; this always reports online.
		return true;
	}
	@Override
	public Socket connect(int readTimeout) throws IOException {
		Socket socket = null;
		if (useSecureSocket) {
			// For https URLs secureSocketFactory must have been set, since it supplies the
			// unconnected socket here.
			socket =  secureSocketFactory.createSocket();
		}
		else {
			socket = new Socket();
		}		
		// A timeout of 0 waits without limit, both for the connect here and for reads set on the
		// next line.
		socket.connect(new InetSocketAddress(host, port), connectTimeout);
		socket.setSoTimeout(readTimeout);
		return socket;
	}
	
	public String getHost() {
		return this.host;
	}
	
	public int getPort() {
		return this.port;
	}	
}
