/*
 * Writes frames to the serial output stream and, for requests, waits for the terminal's reply.
 * InputListener reports replies through handleAck and handleNAck, which put true or false on a
 * queue; sendMessage takes from that queue after each write and writes the request again on false.
 * Acks and responses are written once with no wait. setInputListener must be called before any
 * send, because each send registers this object with the listener again.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.serial;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.AckHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.InputListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.OutgoingMessageSender;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.util.CommunicationUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialSender implements OutgoingMessageSender, AckHandler {

    private static final Logger LOG = LoggerFactory.getLogger(SerialSender.class);

    private final CommunicationUtil util = new CommunicationUtil();

    private final OutputStream out;

    private InputListener listener;

    /**
     * Unbounded; take blocks with no timeout until the listener reports a reply.
     */
    private BlockingQueue<Boolean> ackQueue = new LinkedBlockingQueue<Boolean>();

    private static final int MAX_RESEND_COUNT = 3;

    public SerialSender(OutputStream out) {
        this.out = out;
    }

    @Override
    public final void sendMessage(byte[] request) throws SerialCommunicationException {
        try {
            boolean ack = false;

            int resendCount = 0;

            // Example: NACK then ACK means two writes and a normal return; three NACKs raise
            // resendCount to 3 and throw, so a request is written at most three times.
            while (!ack && resendCount < MAX_RESEND_COUNT) {
                send(request);
                // wait for ack
                ack = ackQueue.take();

                if (ack) {
                    LOG.debug("Received ACK for message sent");
                } else {
                    LOG.warn("Received NACK for message sent");
                    resendCount++;
                    if (resendCount >= MAX_RESEND_COUNT) {
                        LOG.error("Tried to resend messsage 3 times, but NACK received each time.");
                        throw new SerialCommunicationException("Failed to send message to terminal");
                    }
                }
            }
        } catch (InterruptedException ie) {
            // An interrupt while blocked on take is turned into the unchecked
            // SerialCommunicationException, with the interrupt as cause.
            LOG.error("Interrupted while waiting for ACK.");
            throw new SerialCommunicationException("Error in sending serial message to terminal", ie);
        }
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleAck() {
        ackQueue.add(true);
    }

    @Override
    public void handleNAck() {
        ackQueue.add(false);
    }

    @Override
    public void sendAck() {
        LOG.debug("Sending Ack to terminal");
        // Sends the single ASCII ACK byte 0x06 without waiting for any reply from the terminal.
        sendResponse(new byte[] { 0x06 });
    }

    @Override
    public void sendResponse(byte[] response) {
        send(response);
    }

    private void send(byte[] message) {
        // Registers this sender as the listener's ack handler before each write, so the reply to
        // this message reaches handleAck or handleNAck.
        listener.setAckHandler(this);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Message to send: " + new String(Hex.encodeHex(message)).toUpperCase());
        }
        try {
            out.write(message);
            out.flush();
        } catch (IOException ioe) {
            LOG.error("IO exception when sending message to terminal.");
            throw new SerialCommunicationException("Error in sending serial message to terminal", ioe);
        }
    }
}
