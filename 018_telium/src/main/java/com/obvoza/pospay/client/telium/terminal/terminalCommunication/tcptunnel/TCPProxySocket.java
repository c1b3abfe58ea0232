/*
 * Relays raw bytes between the terminal and one host over a plain java.net.Socket. Each instance
 * connects at most once: connect throws if a socket already exists, so the object cannot reconnect
 * after disconnect. sendData writes the terminal's buffer unchanged, header included, and
 * receiveData returns whatever one read yields. Both also parse the SDI body through the message
 * formatter only for logging, and receiveData pieces the reply together across calls in
 * logReceivedSdi. waitForData polls the input stream so callers can bound how long they wait
 * before reading.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

import com.obvoza.pospay.client.servercommunication.sdi.SDIMessageFormatter;
import com.obvoza.pospay.client.telium.util.ByteException;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

import org.apache.commons.codec.binary.Hex;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TCPProxySocket implements ProxySocket {

	private static final Logger LOG = LoggerFactory.getLogger(TCPProxySocket.class);
	
	/**
	 * A null host is passed to Socket as it is, which connects to the loopback address; the log
	 * messages print it as localhost.
	 */
	private final String host;
	private final int port;
	
	private static final long SLEEP_INCREMENT_WHILE_WAITING = 10; // ms
	
	private Socket socket;
	private OutputStream out;
	private InputStream in;
	private SDIMessageFormatter messageFormatter;
	/**
	 * Reply bytes gathered for logging, and the length read from the first received chunk; -1
	 * means no length has been read yet.
	 */
	private byte[] sdiMessageReceived = new byte[0];
	private int lengthOfSdiMessageReceived = -1;
	
	/**
	 * Set by connect and read by disconnect to log how long the connection lasted.
	 */
	private long time;

	public TCPProxySocket(String host, int port, SDIMessageFormatter messageFormatter) {
		this.host = host;
		this.port = port;
		this.messageFormatter = messageFormatter;
	}

	@Override
	public boolean connect() {
		LOG.debug("Connecting TCPProxy for terminal to host: "
				+ (host == null ? "localhost" : host) + ":" + port);
		time = System.currentTimeMillis();
		
		if (socket != null) {
			LOG.debug("Connect called for TCPProxy, but it is has already been used");
			throw new ProxyException(
					"Cannot connect with already used proxy");
		}
		try {
			socket = new Socket(host, port);
			out = new BufferedOutputStream(socket.getOutputStream());
			in = new BufferedInputStream(socket.getInputStream());
			
		} catch (IOException e) {
			LOG.error("Cannot connect to host "
					+ (host == null ? "localhost" : host) + ":" + port
					+ " with proxy - "
					+ e.getMessage());
			LOG.trace("Exception on TCP connect", e);

			throw new ProxyException("Cannot connect to host", e);
		}

		return socket.isConnected();
	}

	@Override
	public void disconnect() {
		LOG.debug("Disconnecting from socket");
		LOG.debug("TIME: Total time for server communication: " + (System.currentTimeMillis() - time) + " ms.");
		if (socket == null) {
			LOG.debug("Disconnect called for TCPProxy, but it is has never been created/connected");
			throw new ProxyException("Cannot disconnect a connection never connected with");
		}

		// isClosed stays true after close, so a second disconnect throws; closeAll avoids this by
		// checking isConnected first.
		if (socket.isClosed()) {
			LOG.debug("Conection is already closed");
			throw new ProxyException("Cannot disconnect a connection already closed");
		}

		try {
			socket.close();
		} catch (IOException e) {
			LOG.error("Cannot close connection with proxy - " + e.getMessage());
			LOG.trace("Exception on socket close", e);
			throw new ProxyException("Failure to disconnect from host", e);
		}
	}

	@Override
	public boolean isConnected() {
		// Connected only while a socket exists, has connected and has not been closed; after
		// disconnect this turns false, so the controller then rejects the handle.
		return socket == null ? false : socket.isConnected() && !socket.isClosed();
	}

	@Override
	public void sendData(byte[] dataToSend) {
		if (dataToSend == null || dataToSend.length == 0) {
			throw new ProxyException("No data to send");
		}

		if (socket == null) {
			LOG.debug("No socket to send data on");
			throw new ProxyException("Cannot send data to host without connection first");
		}

		if (socket.isClosed()) {
			LOG.debug("Conection is closed");
			throw new ProxyException("Cannot send data to host on a closed connection");
		}

		LOG.debug("Sending data to socket: " + new String(Hex.encodeHex(dataToSend)).toUpperCase());
		// Strips the two-byte header only to build the copy for the log; the bytes written below
		// still carry it.
		byte[] sdiRequestWithoutLength = new byte[dataToSend.length - 2];
		System.arraycopy(dataToSend, 2, sdiRequestWithoutLength, 0, sdiRequestWithoutLength.length);

		LOG.info("Sending message to host - "
				+ (host == null ? "localhost" : host) + ":" + port);
		LOG.info("\n\n" + getMessageAsXml(sdiRequestWithoutLength));

		try {
			// The buffered stream holds the bytes until flush, which pushes the whole request out
			// at once.
			out.write(dataToSend);
			out.flush();
		} catch (IOException e) {
			LOG.error("Unable to send data to host - " + e.getMessage());
			LOG.trace("IOException from Socket", e);
			throw new ProxyException("Unable to send data to host", e);
		}
	}

	@Override
	public boolean waitForData(int timeoutInMillis) {
		if (socket == null) {
			LOG.debug("No socket to wait for data on");
			throw new ProxyException("Cannot wait for data to host without connection first");
		}

		if (socket.isClosed()) {
			LOG.debug("Conection is closed");
			throw new ProxyException("Cannot wait for data to host on a closed connection");
		}

		boolean dataAvailable = false;

		long timeWaitedMillis = 0;

		long start = System.currentTimeMillis();

		try {
			// Availability is checked before each sleep, and each sleep is capped at the time
			// left: with a 25 ms timeout it sleeps about 10, 10 and 5 ms. A timeout of zero or
			// less skips the loop and returns false without checking, and bytes that arrive during
			// the last sleep are only seen on the next call.
			while (!dataAvailable && timeWaitedMillis < timeoutInMillis) {
				dataAvailable = in.available() > 0;
				long nextSleepAmount = Math.min(SLEEP_INCREMENT_WHILE_WAITING,
						timeoutInMillis - timeWaitedMillis);
				Thread.sleep(nextSleepAmount);

				timeWaitedMillis = System.currentTimeMillis() - start;
				LOG.trace("Waited for " + timeWaitedMillis + " ms. Data available: " + dataAvailable);
			}
			return dataAvailable;

		} catch (InterruptedException ie) {

			LOG.debug("Thread interrupted while waiting for data on TCP socket.", ie);
			throw new ProxyException("Interrupted while waiting for data on TCP socket");

		} catch (IOException e) {

			LOG.debug("IOException while checking for available bytes on socket", e);
			throw new ProxyException("Unable to wait for data on TCP socket. Reason: " + e.getMessage());
		}
	}

	@Override
	public byte[] receiveData(int maximumBytesToReceive) {
		if (socket == null) {
			LOG.debug("No socket to wait for data on");
			throw new ProxyException("Cannot wait for data to host without connection first");
		}

		if (socket.isClosed()) {
			LOG.debug("Conection is closed");
			throw new ProxyException("Cannot wait for data to host on a closed connection");
		}

		LOG.debug("Receiving data from socket. Max to receive: " + maximumBytesToReceive);

		byte[] receivedBytes = new byte[maximumBytesToReceive];

		try {
			// A single read, which blocks until at least one byte arrives or the stream ends, and
			// may return fewer bytes than asked for: asking for 100 when 30 have arrived yields a
			// 30-byte array. A maximum of 0 returns an empty array.
			int numReceived = in.read(receivedBytes);
			// -1 means the host ended the stream, which is reported as ProxyException rather than
			// as an empty result.
			if (numReceived == -1) {
				LOG.debug("No bytes available to be received on socket. Has socket been closed?");
				throw new ProxyException("Unable to receive data on TCP socket. No data available.");

			} else if (numReceived < receivedBytes.length) {

				// Fewer bytes read than the buffer holds: shrink the buffer
				byte[] copyBuffer = new byte[numReceived];
				System.arraycopy(receivedBytes, 0, copyBuffer, 0, numReceived);
				receivedBytes = copyBuffer;

			}
		} catch (IOException io) {

			LOG.debug("IOException while trying to receive bytes on socket", io);
			throw new ProxyException("Unable to receive data on TCP socket. Reason: " + io.getMessage());
		}

		LOG.debug("Have received bytes on socket: " + new String(Hex.encodeHex(receivedBytes)).toUpperCase());
		logReceivedSdi(receivedBytes);

		return receivedBytes;
	}

	/**
	 * Rebuilds the reply across receiveData calls for the log. The first chunk is read as the
	 * length, later chunks are appended until that many bytes are held, and then the whole message
	 * is dumped. For example, a 2-byte chunk holding 50 followed by a 50-byte chunk gives a
	 * 50-byte buffer and one log of the parsed message.
	 */
	private void logReceivedSdi(byte[] receivedBytes) {
		// Logging SDI message!
		try {
			// If we have not logged length yet, this must be it!
			if (lengthOfSdiMessageReceived == -1) {
				lengthOfSdiMessageReceived = new ByteHelper().getIntFromBytes(receivedBytes);
			} else if (sdiMessageReceived.length < lengthOfSdiMessageReceived) {

				// First moving old data into new buffer
				byte[] newSdiMessageReceived = new byte[sdiMessageReceived.length + Math.min(lengthOfSdiMessageReceived, receivedBytes.length)];
				System.arraycopy(sdiMessageReceived, 0, newSdiMessageReceived, 0, sdiMessageReceived.length);

				// Then adding the new data
				System.arraycopy(receivedBytes, 0, newSdiMessageReceived, sdiMessageReceived.length,
						Math.min(lengthOfSdiMessageReceived, receivedBytes.length));

				// Set the current message
				sdiMessageReceived = newSdiMessageReceived;
			}

			if (sdiMessageReceived.length >= lengthOfSdiMessageReceived) {
				LOG.info("Received message from host - "
						+ (host == null ? "localhost" : host) + ":" + port);
				LOG.info("\n\n" + getMessageAsXml(sdiMessageReceived));
			}
		} catch (ByteException e) {
			// No length is stored on this path, so the next chunk is tried as the header again.
			LOG.warn("Message does not contain a lengt prefix. Cannot log it.");
		}
	}

	/**
	 * Same rendering as in SSLProxySocket: jPOS dump text of the body, or a placeholder string
	 * when parsing throws ISOException.
	 */
	private String getMessageAsXml(byte[] data) {
		try {
			ISOMsg message = messageFormatter.parse(data);
			OutputStream os = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(os);
			message.dump(ps, "  ");

			return os.toString();
		} catch (ISOException e) {
			LOG.warn("Could not parse bytes", e);
		}

		return "<invalid isomsg>";
	}
	
}
