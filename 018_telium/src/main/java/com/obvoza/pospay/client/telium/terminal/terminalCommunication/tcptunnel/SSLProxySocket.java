/*
 * Presents the ProxySocket interface while carrying each request over the injected server channel.
 * sendData strips the two-byte length header, Base64-encodes the body, sends it, reads one Base64
 * line back, decodes it and stores it with a new two-byte header in sdiResponse. receiveData hands
 * that stored buffer out in pieces, and waitForData reports whether any of it is left. connect,
 * disconnect and isConnected keep no state, so the socket always looks open, and sendData must run
 * before the reads that expect its reply.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.servercommunication.PcsChannel;
import com.obvoza.pospay.client.servercommunication.sdi.SDIMessageFormatter;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class SSLProxySocket implements ProxySocket {

	private static final Logger LOG = LoggerFactory
			.getLogger(SSLProxySocket.class);

	@Autowired
	@Qualifier("httpSdiServerChannel")
	private PcsChannel serverChannel;
	
	@Autowired
	private SDIMessageFormatter messageFormatter;
	
	@Autowired
	private DataStore dataStore;

	private Socket socket;

	private InputStream in;

	private ByteHelper byteHelper = new ByteHelper();

	/**
	 * Polling step for the waitForData loop, in milliseconds; the last sleep is clipped to the
	 * time left.
	 */
	private static final long SLEEP_INCREMENT_WHILE_WAITING = 10; // ms

	/**
	 * Reply of the last exchange, length header included, consumed from the front by receiveData;
	 * it starts empty, so reads before the first send return null.
	 */
	private byte[] sdiResponse = new byte[0];

	public void setMessageFormatter(SDIMessageFormatter messageFormatter) {
		this.messageFormatter = messageFormatter;
	}

	public void setServerChannel(PcsChannel serverChannel) {
		this.serverChannel = serverChannel;
	}
	
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}


	@Override
	public boolean connect() {
		// Never really 'connectes' - the connection to the server is made when
		// sending bytes to the server.
		return true;
	}

	@Override
	public void disconnect() {
		// Do nothing. See 'connect' for comments
	}

	@Override
	public boolean isConnected() {
		// See comments for 'connect' method
		return true;
	}

	@Override
	public void sendData(byte[] dataToSend) {
		try {
			LOG.info("Sending message to host");
			

			// The body must be exactly as long as the two-byte header says: a 52-byte buffer whose
			// header reads 50 passes, while a header of 60 throws ProxyException before anything
			// is sent.
			byte[] lengthBytes = new byte[] { dataToSend[0], dataToSend[1] };
			int length = byteHelper.getIntFromBytes(lengthBytes);

			if (dataToSend.length != length + 2) {
				LOG.error("Length header does not correspond with length. Says : "
						+ length + " actual: " + (dataToSend.length - 2));
				throw new ProxyException("Error in sdi data length");
			}

			byte[] sdiRequestWithoutLength = new byte[dataToSend.length - 2];
			System.arraycopy(dataToSend, 2, sdiRequestWithoutLength, 0,
					sdiRequestWithoutLength.length);

			LOG.info(getMessageAsXml(sdiRequestWithoutLength));

			// The channel carries Base64 text of the bare body, not the raw bytes with their
			// header.
			byte[] requestData = Base64.encodeBase64(sdiRequestWithoutLength);
			LOG.debug("SDI Base64: " + new String(Hex.encodeHex(requestData)).toUpperCase());
			
			// Calls run in this order: reset, write the request, preCommit with the merchant and
			// terminal ids, postCommit, then read the reply from the same channel.
			serverChannel.reset();
			OutputStream out = serverChannel.getOutputStream();
			out.write(requestData);
			
			try {
				// A merchant lookup failure and an IOException from preCommit both become
				// ProxyException; the outer IOException handler does not catch those, but the
				// finally block still closes the channel.
				Merchant merchant = dataStore.getMerchant();
				serverChannel.preCommit(merchant.getMerchantId(), merchant.getTerminalId());
			} catch (IOException e) {
				LOG.warn("Failed to connect", e);
				throw new ProxyException("Failed to connect", e);
			} catch (DataAccessException e) {
				LOG.warn("Error getting merchant from database", e);
				throw new ProxyException("Error getting merchant data", e);
			}
			serverChannel.postCommit();

			// Read the response, skipping blank lines
			BufferedReader br = new BufferedReader(new InputStreamReader(serverChannel.getInputStream()));
			String readLine = br.readLine();
			
			// Only the first non-blank line is taken as the reply; nothing after it is read.
			while (readLine != null && readLine.trim().length() == 0) {
				readLine = br.readLine();
			}
			// End of stream before any non-blank line counts as no reply and is rethrown below as
			// ProxyException.
			if (readLine == null) {
				throw new IOException("No response received from host");
			}
			
			
			byte[] sdiWithoutLength = fromBase64(readLine);

			// Create byte[] with 2-byte prefix - for telium to understand...
			byte[] sdiLength = byteHelper.getByteArray(sdiWithoutLength.length, 2);

			// Replaces any bytes left over from an earlier reply.
			this.sdiResponse = new byte[sdiWithoutLength.length + 2];
			System.arraycopy(sdiLength, 0, sdiResponse, 0, 2);
			System.arraycopy(sdiWithoutLength, 0, sdiResponse, 2, sdiWithoutLength.length);

			LOG.info("Received response from host");
			LOG.info(getMessageAsXml(sdiWithoutLength));

		} catch (IOException e) {
			LOG.warn("HostCommunication failed", e);
			throw new ProxyException(e);
		} finally {

			// The channel is closed after every exchange, whether it succeeded or failed; a close
			// error is only logged, so it does not replace an exception already on its way out.
			try {
				if (serverChannel != null) {
					serverChannel.close();
				}
			} catch (IOException ex) {
				LOG.warn("Failed to close socket", ex);
			}
		}
	}

	@Override
	public byte[] receiveData(int maximumBytesToReceive) {
		LOG.debug("Wants " + maximumBytesToReceive + " bytes from SDI. Have: " + sdiResponse.length);

		// Hand out the stored response piece by piece; nothing left gives null
		if (sdiResponse == null || sdiResponse.length == 0) {
			LOG.debug("No response available");
			return null;
			
		} else {
			
			LOG.debug("Current (rest) of SDI: " + new String(Hex.encodeHex(sdiResponse)).toUpperCase());

			// Takes up to the requested count from the front and keeps the rest. With 52 bytes
			// stored, a request for 2 returns 2 and leaves 50, and a request for 100 then returns
			// those 50 and leaves nothing, so the next call returns null. A request for 0 returns
			// an empty array and consumes nothing.
			byte[] returnBytes = new byte[Math.min(maximumBytesToReceive, sdiResponse.length)];
			System.arraycopy(sdiResponse, 0, returnBytes, 0, returnBytes.length);
			
			byte[] newSdiResponse = new byte[sdiResponse.length - returnBytes.length];
			if (newSdiResponse.length > 0) {
				System.arraycopy(sdiResponse, returnBytes.length, newSdiResponse, 0, newSdiResponse.length);
			}
			this.sdiResponse = newSdiResponse;

			LOG.info("Returning " + returnBytes.length + " bytes. " + sdiResponse.length + " bytes left of SDI message");
			return returnBytes;
		}
	}

	/**
	 * The field socket is never assigned here, so this reports whether stored response bytes remain.
	 */
	@Override
	public boolean waitForData(int timeoutInMillis) {
		if (socket == null) {
			LOG.debug("No socket to wait for data on");
			// Returns at once; the timeout is not used on this path.
			return sdiResponse != null && sdiResponse.length > 0;
		}

		if (socket.isClosed()) {
			LOG.debug("Conection is closed");
			throw new ProxyException("Cannot wait for data to host on a closed connection");
		}

		boolean dataAvailable = false;

		long timeWaitedMillis = 0;

		long start = System.currentTimeMillis();

		try {
			while (!dataAvailable && timeWaitedMillis < timeoutInMillis) {
				dataAvailable = in.available() > 0;
				long nextSleepAmount = Math.min(SLEEP_INCREMENT_WHILE_WAITING, timeoutInMillis - timeWaitedMillis);
				Thread.sleep(nextSleepAmount);

				timeWaitedMillis = System.currentTimeMillis() - start;
				LOG.trace("Waited for " + timeWaitedMillis + " ms. Data available: " + dataAvailable);
			}
			return dataAvailable;

		} catch (InterruptedException ie) {

			LOG.debug("Thread interrupted while waiting for data on SSL socket.", ie);
			throw new ProxyException("Interrupted while waiting for data on SSL socket");

		} catch (IOException e) {

			LOG.debug("IOException while checking for available bytes on socket", e);
			throw new ProxyException("Unable to wait for data on SSL socket. Reason: " + e.getMessage());
		}
	}

	/**
	 * The fallback uses the platform default charset, but every JVM must support UTF-8, so the
	 * first call is the one that runs.
	 */
	private byte[] fromBase64(String base64String) {
		byte[] binaryData = null;
		try {
			binaryData = Base64.decodeBase64(base64String.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Should not really happen...
			binaryData = Base64.decodeBase64(base64String.getBytes());
		}
		return binaryData;
	}

	/**
	 * Renders a body without its length header as jPOS dump text for the log. If parsing throws
	 * ISOException, the placeholder string is returned instead, so a parse error does not abort
	 * the exchange.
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
