/*
 * Handles the terminal's request to close a proxied TCP connection. The request bytes are read as
 * the handle number and TCPProxy closes that connection. A 4-byte status, 0 for success and 1 on
 * ProxyException, is then sent back to the terminal on a background thread.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.impl;

import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.RequestInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.TerminalRequestResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel.ProxyException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel.TCPProxy;
import com.obvoza.pospay.client.telium.util.ByteException;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TcpDisconnectInvoker implements RequestInvoker {

	private static final Logger LOG = LoggerFactory
			.getLogger(TcpDisconnectInvoker.class);

	@Autowired
	private MyntTerminal terminal;

	@Autowired
	private TCPProxy tcpProxy;

	private final int SUCCESS = 0;
	private final int FAIL = 1;
	private final ByteHelper byteHelper = new ByteHelper();

	public void setTcpProxy(TCPProxy tcpProxy) {
		this.tcpProxy = tcpProxy;
	}

	/**
	 * A static single-thread executor, separate from the other invokers' executors, so disconnect
	 * responses go out one at a time in order.
	 */
	private static Executor executor = Executors.newSingleThreadExecutor();

	public void setTerminal(MyntTerminal terminal) {
		this.terminal = terminal;
	}

	@Override
	public void execute(byte[] data) {
		LOG.trace("Execute in TcpDisconnectInvoker for data: " + new String(Hex.encodeHex(data)).toUpperCase());
		int handleToDisconnect = 0;
		try {
			// If the bytes cannot be read as an int, the ByteException is logged and
			// handleToDisconnect stays 0. A disconnect of handle 0 is then still attempted and
			// answered.
			handleToDisconnect = byteHelper.getIntFromBytes(data);
		} catch (ByteException e) {
			LOG.debug("Terminal requests disconnect on illegal handle number. Most likely because of offline and no connection. Fail gracefully. Nested exception message:" + e.getMessage());
			LOG.trace("Trace:", e);
		}
			int status = 0; 

			// Closes the proxied connection for the given handle.
			try {
				tcpProxy.disconnectProxy(handleToDisconnect);
			} catch (ProxyException tcpe) {
				// A failure only changes the status; a response is sent for a ProxyException as
				// well as for success.
				status = 1;
			}

			// Prepare response
			byte[] response = new byte[4];
			// Convert arguments to byte arrays
			byte[] responseStatus = byteHelper.getByteArray(status, 4);

			// Concatenate response bytes
			System.arraycopy(responseStatus, 0, response, 0,
					responseStatus.length);



			// Sending is queued, so execute returns before the terminal receives the status.
			executor.execute(new Runnable() {

				@Override
				public void run() {
					// Build response packet
					TerminalRequestResponse requestResponse = new TerminalRequestResponse(
							response);
					terminal.sendResponse(requestResponse);
				}
			});

	}

}
