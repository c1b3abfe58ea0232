package com.obvoza.pospay.client.telium.terminal.terminalCommunication;

import com.obvoza.pospay.client.commons.exceptions.TerminalCommunicationException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.util.CommunicationUtil;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a thread that listens for and dispatches information from the terminal to the listener.
 * 
 * 
 */
public class InputListener implements Runnable {

  private static final Logger LOG = LoggerFactory.getLogger(InputListener.class);

  private final CommunicationUtil util = new CommunicationUtil();

  private final IncomingMessageHandler responseHandler;

  private final DataInputStream in;

  static final int PACKET_TYPE_TCP = 0;
  static final int PACKET_TYPE_SERIAL = 1;
  private static final int PACKET_TYPE_UNKNOWN = -1;

  private static final byte DLE = 0x10;
  private static final byte ETX = 0x03;
  private static final int ACK = 0x06;
  private static final int NACK = 0x15;

  private static final int READ_CHUNK_SIZE = 8192;

  /** Handler to be run for ok signals */
  private AckHandler ackHandler;
  /**
   * Only to be used for io exceptions!
   */
  private IOExceptionHandler ioExceptionHandler;

  /**
   * Create a new instance
   * 
   * @param in
   *          the Inputs Stream to read the data from
   * @param responseHandler
   *          the response handler to handle the incoming messages
   * @param ioExceptionHandler
   *          the handler to be notified when reading from the stream fails
   */
  public InputListener(InputStream in, IncomingMessageHandler responseHandler, IOExceptionHandler ioExceptionHandler) {
    this.responseHandler = responseHandler;
    this.in = new DataInputStream(new BufferedInputStream(in));
    this.ioExceptionHandler = ioExceptionHandler;
  }

  /**
   * Run method
   */
  @Override
  public final void run() {
    LOG.debug("Starting InputListener");
    int headerType = PACKET_TYPE_UNKNOWN;
    byte[] transaction = null;
    try {
      while (true) {
        LOG.trace("Waiting for message");
        // Mark before reading the first byte so the packet readers can start from the header byte
        // after the reset below; a mark of 1 is enough because only one byte is read before reset.
        in.mark(1);
        // A lone ACK or NACK byte is handled here and never reaches the packet readers.
        int header = in.read();
            
        if (header == -1) {
          LOG.debug("Server closed connection. Terminating listener.");
          break;
        }

        // getAckHandler() is null until setAckHandler is called, so an ACK or NACK arriving before
        // that fails with a NullPointerException.
        if (header == ACK) {
          getAckHandler().handleAck();
          continue;
        } else if (header == NACK) {
          getAckHandler().handleNAck();
          continue;
        }
        // figure out from the first byte what type the to be read packet is
        // (0x02 for serial, 0xf1 for TCP)
        headerType = checkMessageType((byte) header);
        LOG.trace("Message available. HeaderType: " + (headerType == PACKET_TYPE_TCP ? "TCP" : "SERIAL"));
        // reset back to the first header byte
        in.reset();
        transaction = readNextMessage(headerType);
        LOG.trace("Message read");
        responseHandler.handleIncomingMessage(transaction);
        LOG.trace("Dispatched message to receiver");
      }
    } catch (IOException ioe) {
      // d.h. an iOStream ist was zu ende gewesen, Verbindung zu Erfolgreich beendet -> keine Fehler (deswegen ist es
      // nicht als ERROR geloggt)
      LOG.debug("InputListener stopped because of closed connection");
      // Any IOException, including the end of a closed stream, ends the loop and is passed on;
      // TerminalCommunicationException from a bad packet is not caught here and ends the thread.
      ioExceptionHandler.handleIOException(ioe);
    }
  }

  /**
   * Dispatches on the result of checkMessageType; any other value throws.
   */
  final byte[] readNextMessage(int headerType) {
    if (headerType == PACKET_TYPE_TCP) {
      return readTCPPacket();
    } else if (headerType == PACKET_TYPE_SERIAL) {
      return readSerialPacket();
    } else {
      throw new TerminalCommunicationException("Uknown header type!");
    }
  }

  /**
   * Read TCP Packets. this is the easy case from InputStream java side
   * 
   * Format: header payload
   * 
   * header = 8 bytes, the last 4 holding the payload size (big endian), payload the rest.
   * 
   * @return bytes of the packet
   */
  private byte[] readTCPPacket() {
    // readFully() makes sure the requested number of bytes is read or an exception is thrown.
    try {
      byte[] message = null;
      int headerSize = 8;
      byte headerBytes[] = new byte[headerSize];
      try {
        // readFully blocks until all 8 header bytes arrive; a shorter stream end becomes a
        // TerminalCommunicationException.
        in.readFully(headerBytes);
      } catch (EOFException e) {
        LOG.error("Error when reading message from terminal. Message header to small. Possible close of connection");
        throw new TerminalCommunicationException("Garbled header. Possible close of connection", e);
      }

      if (LOG.isTraceEnabled()) {
        LOG.trace("Bytes read: " + headerSize);

        LOG.trace("Message available. Header: " + ByteHelper.getBytesAsHexString(headerBytes));
      }

      // Validate header
      if (!validHeader(headerBytes, 0)) {
        LOG.error("Received message header is unknown.");
        throw new TerminalCommunicationException("Unknown header received");
      }

      // Reading payload
      int payloadSize = getPayloadSize(headerBytes);
      // The bound keeps headerSize + payloadSize from overflowing int when the message array is
      // allocated; a header length field above 0x7FFFFFFF decodes as negative and is rejected.
      if (payloadSize < 0 || payloadSize > Integer.MAX_VALUE - headerSize) {
        LOG.error("Received message header contains an invalid payload size: " + payloadSize);
        throw new TerminalCommunicationException("Invalid payload size in header");
      }
      LOG.trace("Reading payload of size " + payloadSize);
      byte[] payload;
      try {
        payload = readPayload(payloadSize);
      } catch (EOFException e) {
        LOG.error("Error when reading message from terminal. Payload to small. Possible close of connection");
        throw new TerminalCommunicationException("Garbled header. Possible close of connection", e);
      }

      if (LOG.isTraceEnabled()) {
        LOG.trace("Payload read. Actual number of bytes received: " + payloadSize + ". Payload: "
            + util.getByteArrayAsHexString(payload));
      }
      // copy header and payload into message byte array
      message = new byte[headerSize + payloadSize];
      System.arraycopy(headerBytes, 0, message, 0, headerSize);
      System.arraycopy(payload, 0, message, headerSize, payloadSize);

      if (LOG.isDebugEnabled()) {
        LOG.debug("Complete message received from terminal: " + message.length + " bytes");
      }
      return message;
    } catch (IOException ioe) {
      throw new TerminalCommunicationException("Error in Communication with terminal.", ioe);
    }
  }

  /**
   * Read the serial packets from getInputStream. The payload size is taken from the header, the payload is followed by
   * an ETX byte and an LRC byte. Furthermore the DLE escaping needs to be stripped from the stream.
   * 
   * @return the complete packet
   */
  private byte[] readSerialPacket() {
    try {
      int headerSize = 9;
      // read header (first 9 bytes)
      byte[] headerBytes = readAndRemoveDLE(headerSize);

      if (LOG.isTraceEnabled()) {
        LOG.trace("Message available. Header: " + new String(Hex.encodeHex(headerBytes)).toUpperCase());
      }

      // readAndRemoveDLE either returns exactly the requested size or throws EOFException, so this
      // check is only a guard.
      if (headerSize != headerBytes.length) {
        LOG.error("Error when reading message from terminal. Message header too small. Possible close of connection");
        throw new TerminalCommunicationException("Garbled header. Possible close of connection");
      }

      // Validate header
      if (!validHeader(headerBytes, 1)) {
        LOG.error("Received message header is unknown.");
        throw new TerminalCommunicationException("Unknown header received");
      }

      // Reading payload
      int payloadSize = getPayloadSize(headerBytes);
      // Reserves room for the header plus the trailing ETX and LRC bytes so the message length
      // cannot overflow.
      if (payloadSize < 0 || payloadSize > Integer.MAX_VALUE - headerSize - 2) {
        LOG.error("Received message header contains an invalid payload size: " + payloadSize);
        throw new TerminalCommunicationException("Invalid payload size in header");
      }
      byte[] payload = readAndRemoveDLE(payloadSize);

      if (LOG.isTraceEnabled()) {
        LOG.trace("Payload received from terminal: " + new String(Hex.encodeHex(payload)).toUpperCase());
      }
      // Check that etx char is next
      byte etxByte = (byte) in.read();
      if (etxByte != ETX) {
        LOG.error("ETX byte expected after payload. Found: "
            + new String(Hex.encodeHex(new byte[] { etxByte })).toUpperCase());
        throw new TerminalCommunicationException("ETX character not reached in input packet");
      }
      // The LRC is copied into the message but not checked here; end of stream here yields 0xFF.
      byte lrcByte = (byte) in.read();

      // assemble the message
      byte[] message = new byte[headerSize + payloadSize + 2];
      System.arraycopy(headerBytes, 0, message, 0, headerSize);
      System.arraycopy(payload, 0, message, headerSize, payloadSize);
      message[message.length - 2] = etxByte;
      message[message.length - 1] = lrcByte;

      if (LOG.isDebugEnabled()) {
        LOG.debug("Message received from terminal: " + message.length + " bytes");
      }
      return message;
    } catch (IOException ioe) {
      throw new TerminalCommunicationException("Error in Communication with terminal.", ioe);
    }
  }

  /**
   * Reads from the stream and removes the DLE escaping: a doubled DLE becomes a single DLE, a single DLE is dropped.
   * 
   * @param size
   *          the number of bytes to return (after removing the DLE escaping).
   * @return the byte array cut from DLE
   * @throws IOException
   *           read on stream error
   */
  private byte[] readAndRemoveDLE(final int size) throws IOException {
    // Initial capacity is capped so a large declared size does not allocate up front.
    ByteArrayOutputStream payload = new ByteArrayOutputStream(Math.min(size, READ_CHUNK_SIZE));
    boolean previousWasDLE = false;
    int position = 0;

    if (LOG.isTraceEnabled()) {
      LOG.trace("About to read " + size + " bytes");
    }
    while (position < size) {
      int read = in.read();
      if (read == -1) {
        throw new EOFException("End of stream reached after " + position + " of " + size + " bytes");
      }
      byte b = (byte) read;
      // A DLE followed by a non-DLE byte is dropped and the next byte is kept as is; e.g. raw 10
      // 10 41 yields 10 41.
      if (b == DLE) {
        if (previousWasDLE) {
          payload.write(b);
          position++;
          previousWasDLE = false;
        } else {
          previousWasDLE = true;
        }
      } else {
        previousWasDLE = false;

        payload.write(b);
        position++;
      }
    }
    return payload.toByteArray();
  }

  /**
   * Reads exactly size bytes in chunks of at most 8192; an early end of stream throws
   * EOFException. A size of 0 returns an empty array.
   */
  private byte[] readPayload(final int size) throws IOException {
    ByteArrayOutputStream payload = new ByteArrayOutputStream(Math.min(size, READ_CHUNK_SIZE));
    byte[] buffer = new byte[READ_CHUNK_SIZE];
    int remaining = size;
    while (remaining > 0) {
      // read may return fewer bytes than asked, so the loop keeps going until nothing remains.
      int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
      if (count == -1) {
        throw new EOFException("End of stream reached after " + (size - remaining) + " of " + size + " bytes");
      }
      payload.write(buffer, 0, count);
      remaining -= count;
    }
    return payload.toByteArray();
  }

  /**
   * Figure out the messagetype
   * 
   * @param headerByte
   *          the first byte of the header.
   * @return the message type
   */
  private final int checkMessageType(byte headerByte) {
    // Serial: byte 0 = 0x02
    if (headerByte == 0x02) {
      return PACKET_TYPE_SERIAL;
      // TCP: byte 0 = 0xf1
    } else if (headerByte == (byte) 0xf1) {
      return PACKET_TYPE_TCP;
    } else {
      LOG.error("Received message header is unknown: " + util.getByteAsHexString(headerByte));
      throw new TerminalCommunicationException("The first byte of the header is unknown.");
    }
  }

  /**
   * headerType 1 (serial) skips index 0, the 0x02 start byte; so TCP checks bytes 0 to 2 and
   * serial checks bytes 1 and 2, each for 0xF1.
   */
  final boolean validHeader(byte[] headerBytes, int headerType) {
    final int numberOfBytesToControl = 3;
    final byte contrlValueOfByte = (byte) 0xf1;

    int startIndex = 0;
    if (headerType == 1) {
      startIndex = 1;
    }

    boolean valid = true;
    for (int i = startIndex; i < numberOfBytesToControl; i++) {
      if (headerBytes[i] != contrlValueOfByte) {
        valid = false;
        break;
      }
    }
    return valid;
  }

  /**
   * Determine the payload size from the last 4 bytes of the header, most significant byte first.
   * 
   * @param headerBytes
   *          the header
   * @return the payload size
   */
  final int getPayloadSize(byte[] headerBytes) {
    final int payloadBytesNum = 4;
    final int byteMask = 0xFF;
    final int byteShiftSize = 8;
    int payloadSize = 0;

    for (int idx = 0; idx < payloadBytesNum; idx++) {
      payloadSize += (headerBytes[headerBytes.length - 1 - idx] & byteMask) << (idx * byteShiftSize);
    }

    return payloadSize;
  }

  /**
   * Synchronized so a handler set from another thread is seen by the listener thread.
   */
  public synchronized void setAckHandler(AckHandler ackHandler) {
    this.ackHandler = ackHandler;
  }
  
  public synchronized AckHandler getAckHandler() {
    return ackHandler;
  }

}
