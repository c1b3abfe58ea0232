/*
 * Carries ISO 8583 messages over one socket opened through the injected socket access, framing
 * each message with a big-endian binary length prefix of 1, 2 or 4 bytes followed by the packed
 * bytes. connect must run first, because send and receive use the socket it stores. A send goes
 * format, masked log, prefix, payload; a receive goes prefix, payload, masked log, parse. The read
 * timeout set by a send stays on the socket, so the following receive waits that long.
 */
package com.obvoza.pospay.client.servercommunication.sdi;

import com.obvoza.pospay.client.servercommunication.SDIChannel;
import com.obvoza.pospay.client.servercommunication.util.SocketAccess;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("sdiServerChannel")
public class SDIServerChannel implements SDIChannel {

    private static final Logger LOG = LoggerFactory
            .getLogger(SDIServerChannel.class);

    private Socket socket;

    @Value("${readtimeout}")
    private int readTimeout;

    @Autowired
    private SDIMessageFormatter messageFormatter;
    /**
     * Width of the length prefix in bytes; send and receive accept only 1, 2 and 4, and anything
     * else fails with IllegalStateException before any bytes move.
     */
    @Value("2")
    private int prefixLength;

    @Autowired
    @Qualifier("sdiSocketAccess")
    private SocketAccess socketAccess;

    @Autowired
    private SDIMessageMasker masker;

    public void setSDIMessageMasker(SDIMessageMasker masker) {
        this.masker = masker;
    }

    public void setSocketAccess(SocketAccess socketAccess) {
        this.socketAccess = socketAccess;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setMessageFormatter(SDIMessageFormatter messageFormatter) {
        this.messageFormatter = messageFormatter;
    }

    public void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    @Override
    public void connect() throws IOException {
        socket = socketAccess.connect(readTimeout);
    }

    @Override
    public void send(ISOMsg message) throws IOException, ISOException {
        send(message, readTimeout);
    }

    @Override
    public void send(ISOMsg message, int readTimeout) throws IOException,
            ISOException {
        byte[] data = messageFormatter.format(message);
        send(data, readTimeout);
        LOG.debug("Sucessfully sent " + data.length + " bytes of data");
    }

    @Override
    public void send(byte[] data, int readTimeout) throws IOException {
        // A timeout argument of 0 falls back to the configured readTimeout.
        int timeout = readTimeout != 0 ? readTimeout : this.readTimeout;
        socket.setSoTimeout(timeout);
        LOG.info("Sending network message");
        masker.logMessage(data);
        DataOutputStream socketOut = new DataOutputStream(
                socket.getOutputStream());
        int dataLength = data.length;
        // For example, with prefix 2 and a 300-byte message the stream carries 0x01 0x2C and then
        // the 300 bytes.
        switch (prefixLength) {
        case 1:
            socketOut.writeByte(dataLength);
            break;
        case 2:
            socketOut.writeShort(dataLength);
            break;
        case 4:
            socketOut.writeInt(dataLength);
            break;
        default:
            throw new IllegalStateException("Invalid prefixLength: "
                    + prefixLength);
        }
        socketOut.write(data);
        socketOut.flush();
        LOG.info(data.length + " bytes sent");
    }

    @Override
    public ISOMsg receiveISOMsg() throws IOException, ISOException {
        byte[] data = receive();
        return messageFormatter.parse(data);
    }

    @Override
    public byte[] receive() throws IOException {
        DataInputStream dataIn = new DataInputStream(socket.getInputStream());
        int dataLength;
        // The 1- and 2-byte prefixes are read unsigned (0 to 255 and 0 to 65535), but a 4-byte
        // prefix is a signed int, which is why a negative length is rejected below.
        switch (prefixLength) {
        case 1:
            dataLength = dataIn.readUnsignedByte();
            break;
        case 2:
            dataLength = dataIn.readUnsignedShort();
            break;
        case 4:
            dataLength = dataIn.readInt();
            break;
        default:
            throw new IllegalStateException("Invalid prefixLenth: "
                    + prefixLength);
        }

        if (dataLength < 0) {
            throw new IOException("Invalid message length: " + dataLength);
        }

        byte[] data = readData(dataIn, dataLength);
        LOG.info("Sucessfully received " + data.length + " bytes of data");
        LOG.info("Received network response");
        masker.logMessage(data);
        return data;
    }

    /**
     * Loops because a single read may return fewer bytes than asked. It reads at most 8192 bytes
     * at a time, so a 20000-byte body takes at least three reads, and a stream that ends early
     * raises EOFException. A length of 0 skips the loop and returns an empty array.
     */
    private static byte[] readData(DataInputStream in, int length)
            throws IOException {
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] buffer = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        // Does nothing when connect has not run or the socket is already closed.
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
    }

    @Override
    public boolean isOnline() {
        // Reports the socket access's view, not whether this channel's own socket is open.
        return socketAccess.isOnline();
    }

}
