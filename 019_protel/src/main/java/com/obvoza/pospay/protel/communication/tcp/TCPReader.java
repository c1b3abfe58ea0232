/*
 * Reads NUL-terminated messages from one client stream, one byte at a time, on a daemon thread
 * started by setInputStream. Bytes other than NUL collect in readBuffer. Each NUL turns the
 * collected bytes into a DataPacket through the decoder, logs it, queues it for the DataListener
 * on a single-thread executor and restarts supervision. End of stream, a read failure or a decode
 * failure marks the connection as down and stops the loop. Listener calls run one at a time in
 * arrival order, on a thread separate from the reader.
 */
package com.obvoza.pospay.protel.communication.tcp;

import com.obvoza.pospay.protel.communication.ConnectionStatus;
import com.obvoza.pospay.protel.communication.ConnectionSupervisor;
import com.obvoza.pospay.protel.communication.DataListener;
import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.communication.DataPacketDecoder;
import com.obvoza.pospay.protel.exception.DecodeException;
import com.obvoza.pospay.protel.exception.EndOfStreamException;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for reading from a tcp/ip stream. The reader is setup to read data from
 * it's {@link #setInputStream(InputStream)} until {@link InputStream#read} returns -1 or it gets
 * a {@link IOException} or a {@link DecodeException}.
 * <p>
 * Each message is terminated by a NUL byte; the collected bytes are decoded and handed to the
 * {@link DataListener} asynchronously.
 */
@Component
public class TCPReader implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(TCPReader.class);

    /**
     * Message terminator, never added to the buffer, so for input 0x41 0x42 0x00 the decoder gets
     * only the two bytes 0x41 0x42.
     */
    private static final int NUL = 0x00;

    private BufferedInputStream inputStream;
    private DataListener listener;
    private DataPacketDecoder decoder;
    private ConnectionSupervisor connectionSupervisor;
    private ResponseHandler responseHandler;
    
    private final ConnectionStatus connectionStatus;
    /**
     * Single worker thread, so queued packets reach the listener in the order they were read, and
     * a slow listener never holds up reading.
     */
    private final ExecutorService executor;
    /**
     * Holds the bytes of the message being read; emptied after each decoded packet and again when
     * the read loop ends.
     */
    private final List<Byte> readBuffer;

    @Autowired(required = true)
    public TCPReader(DataListener listener,
            DataPacketDecoder decoder,
            ConnectionSupervisor connectionSupervisor,
            ResponseHandler responseHandler,
            ConnectionStatus connectionStatus) {
        this.listener = listener;
        this.decoder = decoder;
        this.connectionSupervisor = connectionSupervisor;
        this.responseHandler = responseHandler;
        this.connectionStatus = connectionStatus;
        
        this.executor = Executors.newSingleThreadExecutor();
        this.readBuffer = new ArrayList<>();
    }

    /**
     * Sets the input stream this class shall read from and also starts listening
     * for data from the stream.
     *
     * The reading is done on a separate daemon thread, so this method returns
     * immediately.
     *
     * @param inputStream the inbound stream of data
     */
    public void setInputStream(InputStream inputStream) {
        // Buffering matters here because run pulls a single byte per read call.
        this.inputStream = new BufferedInputStream(inputStream);
        // The supervisor is told about the connection before the reading thread starts, so this
        // always happens before any packet reaches startSupervising.
        this.connectionSupervisor.clientConnectedNotification();
        Thread t = new Thread(this);
        // Daemon, so a connection blocked in read does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void run() {
        while (true) {
            int byteReadFromStream;
            try {
                // Blocks until a byte arrives; the result is 0 to 255, or -1 at end of stream.
                byteReadFromStream = inputStream.read();
                if (byteReadFromStream == TCPReader.NUL) {
                    createPacket();
                } else if (byteReadFromStream == -1) {
                    // handleEndOfStream always throws, so this branch always leaves the loop
                    // through the EndOfStreamException catch.
                    handleEndOfStream();
                } else {
                    addToBuffer(byteReadFromStream);
                }
            } catch (EndOfStreamException e) {
                LOG.warn("Client has disconnected", e);
                connectionStatus.setConnected(false);
                break;
            } catch (IOException e) {
                LOG.error("Failed to read from stream", e);
                connectionStatus.setConnected(false);
                break;
            } catch (DecodeException e) {
                LOG.error("Failed to decode message", e);
                // Stop reading and close this stream
                connectionStatus.setConnected(false);
                // Only a decode failure closes the stream here; the other exits leave it open.
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    LOG.warn("Failed to close stream", closeException);
                }
                break;
            }            
        }
        // However reading ends, the next connection starts with an empty buffer.
        readBuffer.clear();
    }

    private void createPacket() throws DecodeException {
        // If decode throws, the buffer is not cleared here; the DecodeException ends the read loop
        // in run, which clears it.
        final DataPacket packet = this.decoder.decode(getBufferAsArray());
        logRequest(packet);
        // The returned Future is not kept, so the reader carries on at once and never sees the
        // outcome of processRequest.
        executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                listener.processRequest(packet);
                return null;
            }
        });
        // The decoder already got its own copy of the bytes, so clearing now lets the next message
        // start empty.
        readBuffer.clear();
        // Runs once each packet is queued, not once the listener has processed it.
        connectionSupervisor.startSupervising();
    }

    private void logRequest(DataPacket dataPacket) {
        StringBuffer buf = new StringBuffer();
        buf.append("New request received from PMS:");
        buf.append(System.getProperty("line.separator"));
        buf.append(dataPacket.getXmlContent());
        LOG.info(buf.toString());
    }

    private void handleEndOfStream() throws EndOfStreamException {
        // A non-empty buffer means a message was cut off before its NUL; its bytes are dropped and
        // only the log message differs.
        if (readBuffer.size() > 0) {
            throw new EndOfStreamException(
                    "Stream was closed while reading package, discarding received content and ending read");
        }
        throw new EndOfStreamException("End of stream reached, ending read");
    }

    private void addToBuffer(int readByte) {
        // The cast keeps the low eight bits, so a read value of 200 is stored as -56 with the same
        // bit pattern.
        readBuffer.add((byte) readByte);
    }

    private byte[] getBufferAsArray() {
        // ArrayUtils.toPrimitive unboxes the Byte values into the byte[] the decoder takes; an
        // empty buffer gives an empty array.
        Byte[] bytes = readBuffer.toArray(new Byte[readBuffer.size()]);
        return ArrayUtils.toPrimitive(bytes);
    }
    
    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public DataListener getListener() {
        return listener;
    }

    public void setDecoder(DataPacketDecoder decoder) {
        this.decoder = decoder;
    }

    public DataPacketDecoder getDecoder() {
        return decoder;
    }

    public void setConnectionSupervisor(ConnectionSupervisor connectionSupervisor) {
        this.connectionSupervisor = connectionSupervisor;
    }

    public ConnectionSupervisor getConnectionSupervisor() {
        return connectionSupervisor;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

}
