/*
 * Handles the terminal's request to read data from a proxied TCP connection. The request holds a
 * 4-byte handle and a maximum byte count. The invoker reads up to that many bytes through
 * TCPProxy, then sends back a 4-byte status followed by whatever was received, on a background
 * thread.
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
public class TcpRecieveInvoker implements RequestInvoker {
	private static final Logger LOG = LoggerFactory
			.getLogger(TcpRecieveInvoker.class);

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

	private static Executor executor = Executors.newSingleThreadExecutor();

	public void setTerminal(MyntTerminal terminal) {
		this.terminal = terminal;
	}
	
	@Override
	public void execute(byte[] data) {
		LOG.trace("Execute in TcpRecieveInvoker for data: " + new String(Hex.encodeHex(data)).toUpperCase());
		// len1=4 tcpHandle, len2=4 maximumResponseLength

		// parse the first four bytes into tcpHandle
		byte[] dataTcpHandle = new byte[4];
		// Requires at least 4 bytes of data; with fewer, this copy throws.
		System.arraycopy(data, 0, dataTcpHandle, 0, dataTcpHandle.length);
		int handle = byteHelper.getIntFromBytes(dataTcpHandle);

		// parse the remaining bytes into maximumResponseLength
		byte[] datamaximumResponseLength = new byte[4];
		// Copies every byte after the handle into a 4-byte buffer, so that part must be at most 4
		// bytes long. If it is shorter, the unfilled trailing bytes stay zero.
		System.arraycopy(data, 4, datamaximumResponseLength, 0, data.length - 4);

		int maximumAmountOfBytesToRecieve = byteHelper
				.getIntFromBytes(datamaximumResponseLength);

		int status = 0;
		// Starts empty, so a failed read produces a response of only the 4 status bytes, carrying
		// status 1.
		byte[] bytesRecieved = new byte[0];

		// Receives data from the emv-proxy.
		try {
			bytesRecieved = tcpProxy.receiveDataOverProxy(handle,
					maximumAmountOfBytesToRecieve);
			LOG.debug("Bytes received on proxy: " + new String(Hex.encodeHex(bytesRecieved)).toUpperCase());
		} catch (ProxyException tcpe) {
			LOG.error("Error receiving data on proxy");
			LOG.debug("Reason: ", tcpe);
			status = 1;
		}

		// Create the status byteInput;
		byte[] responseStatus = byteHelper.getByteArray(status, 4);

		// len1=4 status, len2=X received bytes
		byte[] response = new byte[responseStatus.length + bytesRecieved.length];
		// Copy the status bytes and the received bytes to the response
		System.arraycopy(responseStatus, 0, response, 0, responseStatus.length);
		// The response length is 4 plus the bytes received; for example, a 10-byte read gives a
		// 14-byte response with the status first. Offset 4 equals the status length, which places
		// the received bytes straight after the status.
		System.arraycopy(bytesRecieved, 0, response, 4, bytesRecieved.length);

		// A static single-thread executor sends this class's responses in submission order, and
		// execute does not wait for the send.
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
