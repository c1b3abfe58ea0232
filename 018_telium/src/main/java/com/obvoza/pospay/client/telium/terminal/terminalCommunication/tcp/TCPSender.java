/*
 * Writes frames to the terminal's TCP output stream. Every send, including acks and responses,
 * goes through sendMessage, which logs the bytes in hex, then writes and flushes them while
 * holding the stream's lock. Replies reported by the listener through handleAck and handleNAck are
 * added to a queue as true or false.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcp;

import com.obvoza.pospay.client.commons.exceptions.TerminalCommunicationException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.AckHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.OutgoingMessageSender;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.util.CommunicationUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TCPSender implements OutgoingMessageSender, AckHandler {

    private static final Logger LOG = LoggerFactory.getLogger(TCPSender.class);

    /**
     * Unbounded queue of terminal replies, true for ACK and false for NACK.
     */
    private final BlockingQueue<Boolean> ackQueue = new LinkedBlockingQueue<Boolean>();

    private final CommunicationUtil util = new CommunicationUtil();

    private final OutputStream out;

    public TCPSender(OutputStream out) {
        this.out = out;
    }

    @Override
    public final void sendMessage(byte[] request) {
        try {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Message to send: " + util.getByteArrayAsHexString(request));
            }
            
            if (LOG.isDebugEnabled()) {
            	LOG.debug("Message to send (serial-style): " + new String(Hex.encodeHex(request)).toUpperCase());
            }

            // Locks the stream so a message from the send executor and an ack or response from
            // another thread cannot interleave their bytes.
            synchronized (out) {
                LOG.trace("Aquired lock on outputstream. Sending message..");
                out.write(request);
                out.flush();
                LOG.trace("Message successfully sent..");
            }
        } catch (IOException ioe) {
            LOG.debug("IOException: " + ioe.getMessage());
            LOG.error("IO exception when sending message to terminal.");
            // Wrapped as TerminalCommunicationException so TCPCommunicationService can pass it
            // through unwrapped from its executor.
            throw new TerminalCommunicationException("Error in sending TCP message to terminal", ioe);
        }
    }

    @Override
    public void sendAck() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Acking message");
        }
        // The single ASCII ACK byte, sent through the same locked write path.
        sendMessage(new byte[]{0x06});
    }

    @Override
    public void sendResponse(byte[] response) {
        sendMessage(response);
    }

    @Override
    public void handleAck() {
        ackQueue.add(true);
    }

    @Override
    public void handleNAck() {
        ackQueue.add(false);
    }
}
