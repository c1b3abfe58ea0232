/*
 * Chooses the socket implementation for each new proxy connection from the ssl.enabled property.
 * When it is true, every call returns the same injected SSL socket bean and ignores the host and
 * port. Otherwise each call builds a fresh TCPProxySocket for that host and port, passing it the
 * injected message formatter for its logging.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

import com.obvoza.pospay.client.servercommunication.sdi.SDIMessageFormatter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("proxySocketFactory")
@Lazy(false)
public class ProxySocketFactoryImpl implements ProxySocketFactory {

	@Value("${ssl.enabled}")
	private boolean secureSocketEnabled;

	@Autowired
	private ProxySocket sslProxySocket;
	
	@Autowired
	private SDIMessageFormatter messageFormatter;

	public void setSslProxySocket(ProxySocket sslProxySocket) {
		this.sslProxySocket = sslProxySocket;
	}
	
	public void setSecureSocketEnabled(boolean secureSocketEnabled) {
		this.secureSocketEnabled = secureSocketEnabled;
	}
	
	public void setMessageFormatter(SDIMessageFormatter messageFormatter) {
		this.messageFormatter = messageFormatter;
	}

	@Override
	public ProxySocket getProxySocket(String host, int port) {
		
		if (secureSocketEnabled) {
			return sslProxySocket;
		}

		return new TCPProxySocket(host, port, messageFormatter);
	}

}
