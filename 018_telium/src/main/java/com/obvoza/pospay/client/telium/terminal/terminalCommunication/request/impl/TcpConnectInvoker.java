/*
 * Handles the terminal's request to open a TCP connection through the proxy. The request holds a
 * 2-byte port followed by the address bytes. The invoker connects through TCPProxy, then answers
 * with 8 bytes, a 4-byte status followed by the 4-byte handle, which are sent to the terminal on a
 * background thread.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.impl;

import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.RequestInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.TerminalRequestResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel.ProxyException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel.TCPProxy;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TcpConnectInvoker implements RequestInvoker {
	private static final Logger LOG = LoggerFactory
			.getLogger(TcpConnectInvoker.class);

	/**
	 * One static single-thread executor is shared by all instances, so responses from this invoker
	 * are sent one at a time in submission order, and execute returns without waiting for the
	 * send.
	 */
	private static Executor executor = Executors.newSingleThreadExecutor();

	public void setTerminal(MyntTerminal terminal) {
		this.terminal = terminal;
	}

	public void setTcpProxy(TCPProxy tcpProxy) {
		this.tcpProxy = tcpProxy;
	}

	@Autowired
	private MyntTerminal terminal;

	@Autowired
	private TCPProxy tcpProxy;


	private final int SUCCESS = 0;
	private final int FAIL = 1;
	private final ByteHelper byteHelper = new ByteHelper();

	@Override
	public void execute(byte[] data) {
		LOG.info("Execute in TcpConnectInvoker for data: " + new String(Hex.encodeHex(data)).toUpperCase()); 
		// len1=port,len2=uRI
		byte[] dataTcpPort = new byte[2];
		// Data shorter than 2 bytes makes these copies throw, since the port field alone needs 2
		// bytes.
		System.arraycopy(data, 0, dataTcpPort, 0, 2);
		byte[] dataURL = new byte[data.length -2];
		System.arraycopy(data, 2, dataURL, 0, data.length - 2);

		int port = byteHelper.getIntFromBytes(dataTcpPort);
		String URL = byteHelper.getCharsetString(dataURL, dataURL.length -1);

		int handle = 0;
		// On success the defaults give status 0 with the real handle. On ProxyException the status
		// becomes 1 and the handle stays 0.
		int status = 0;

		// Opens a proxied connection and obtains its handle.
		try {
			handle = tcpProxy.connectProxy(URL, port);
		} catch (ProxyException tcpe) {
			status = 1;
			LOG.warn("Failed to connect", tcpe);
		}

		// Prepare response
		byte[] response = new byte[8];
		// Convert arguments to byte arrays
		byte[] responseStatus = byteHelper.getByteArray(status, 4);
		// Each value becomes 4 bytes. For example, status 0 and handle 7 give an 8-byte response
		// of status bytes then handle bytes, in ByteHelper's byte order.
		byte[] responseHandle = byteHelper.getByteArray(handle, 4);

		// Concatenate response bytes
		System.arraycopy(responseStatus, 0, response, 0, responseStatus.length);
		System.arraycopy(responseHandle, 0, response, 4, responseHandle.length);

		executor.execute(new Runnable() {

			@Override
			public void run() {
				// Build response packet
				TerminalRequestResponse requestResponse = new TerminalRequestResponse(
						response);
				LOG.debug("RequestResponse: "
						+ ByteHelper.getBytesAsHexString(requestResponse
								.getTLVPack()));
				terminal.sendResponse(requestResponse);
			}
		});

	}

}
