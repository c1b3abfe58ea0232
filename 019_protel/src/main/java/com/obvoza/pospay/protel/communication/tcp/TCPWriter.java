/*
 * Sends byte arrays to the connected client through the stream given to setOutputStream, writing
 * only while ConnectionStatus reports a connection. When the client is gone the message is not
 * sent and RollbackHandler.rollback is called instead. Write failures reach the caller as
 * TCPServerException.
 */
package com.obvoza.pospay.protel.communication.tcp;

import com.obvoza.pospay.protel.communication.ConnectionStatus;
import com.obvoza.pospay.protel.communication.Writer;
import com.obvoza.pospay.protel.communication.tcp.exceptions.TCPServerException;
import com.obvoza.pospay.protel.rollback.RollbackHandler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Writes a bytearray to the socket outputstream. The client must provide an
 * outputstream in order to use the writeMessage-method.
 *
 */
@Component
public class TCPWriter implements Writer {

    private static final Logger LOG = LoggerFactory.getLogger(TCPWriter.class);
    
    private OutputStream outputStream;
    private final ConnectionStatus connectionStatus;
    private final RollbackHandler rollbackHandler;

    @Autowired(required = true)
    public TCPWriter(ConnectionStatus connectionStatus, RollbackHandler rollbackHandler) {
        this.connectionStatus = connectionStatus;
        this.rollbackHandler = rollbackHandler;
    }
    
    /**
     * Uses the given stream as is, without the buffering that setOutputStream adds.
     */
    public TCPWriter(OutputStream outputStream, ConnectionStatus connectionStatus, RollbackHandler rollbackHandler) {
        this.outputStream = outputStream; 
        this.connectionStatus = connectionStatus;
        this.rollbackHandler = rollbackHandler;
    }

    @Override
    public void setOutputStream(OutputStream outputStream) {
        // Buffered, so writeMessage must flush for the bytes to reach the socket.
        this.outputStream = new BufferedOutputStream(outputStream);
    }

    @Override
    public void writeMessage(byte[] b) {
        try {
            if (outputStream == null) {
                // Thrown inside the try, but it is not an IOException, so it goes straight to the
                // caller rather than through the catch below.
                throw new TCPServerException("OutputStream was not initiated before attempt a write");
            }
            if (connectionStatus.isConnected()) {
                outputStream.write(b);
                // Flushing after each message sends every response at once instead of waiting for
                // the buffer to fill.
                outputStream.flush();
            } else {
                LOG.warn("Attempted to send response to Protel, but client has disconnected");
                // The message is dropped, and no exception reaches the caller in this case.
                rollbackHandler.rollback();
            }
        } catch (IOException e) {
            LOG.warn("Failed to send TCP stream", e);
            throw new TCPServerException("Error trying to write output to stream", e);
        }

    }
}
