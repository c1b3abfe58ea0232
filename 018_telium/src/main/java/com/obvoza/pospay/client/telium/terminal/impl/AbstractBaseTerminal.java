/*
 * Shared terminal logic built on a sender, a communication handler, an encoder and a decoder.
 * Outgoing requests and responses are encoded as REQUEST or RESPONSE and passed to the sender;
 * incoming bytes are decoded, acknowledged and dispatched to the response or request listeners
 * according to their message type. Listener lists are synchronized lists whose add, remove and
 * dispatch also hold the list's own lock. Link lifecycle calls go to the communication handler,
 * and a requiresReset flag lets a caller skip one reset. Helper methods build specific requests
 * and send them through sendRequest.
 */
package com.obvoza.pospay.client.telium.terminal.impl;

import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.terminal.CountryCode;
import com.obvoza.pospay.client.commons.terminal.InputDialog;
import com.obvoza.pospay.client.telium.request.ContinueRequest;
import com.obvoza.pospay.client.telium.request.DialogInputRequest;
import com.obvoza.pospay.client.telium.request.ForceOnlineRequest;
import com.obvoza.pospay.client.telium.request.GetCardDataRequest;
import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.request.MarkPaymentRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.RequestListener;
import com.obvoza.pospay.client.telium.terminal.ResponseListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.CommunicationHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessageHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.OutgoingMessageSender;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.IncomingMessageDecoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.OutgoingMessageEncoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.TerminalRequest;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.TerminalRequestResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.MessageType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ResponseType;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractBaseTerminal implements MyntTerminal, IncomingMessageHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractBaseTerminal.class);
    /**
     * Each method here locks the list itself, so contains-then-add and iteration are atomic
     * against other threads.
     */
    private final List<RequestListener> requestListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<ResponseListener> responseListeners = Collections.synchronizedList(new ArrayList<>());
    private final OutgoingMessageSender sender;
    private final CommunicationHandler messagehandler;
    private final OutgoingMessageEncoder encoder;
    private final IncomingMessageDecoder decoder;
    private final StateProcessingQueue stateProcessingQueue;
    /**
     * Starts true; preventConnectionResetOnNextReset clears it and the next
     * resetTerminalCommunication sets it back, so one clear skips one reset.
     */
    private volatile boolean requiresReset = true;
    /**
     * Starts true and is not written anywhere in this class; the initialization guards read it
     * through isInitialized.
     */
    private boolean initialized = true;

    /**
     * messageHandler is stored in the field messagehandler, which serves reset, reconnect and
     * transactionDone.
     */
    protected AbstractBaseTerminal(OutgoingMessageSender sender, CommunicationHandler messageHandler,
                                   OutgoingMessageEncoder encoder, IncomingMessageDecoder decoder,
                                   StateProcessingQueue stateProcessingQueue) {
        this.sender = sender;
        this.encoder = encoder;
        this.decoder = decoder;
        this.messagehandler = messageHandler;
        this.stateProcessingQueue = stateProcessingQueue;
    }

    /**
     * Sets flag, so that the connection is not reset when calling reset
     */
    @Override
    public void preventConnectionResetOnNextReset() {
        this.requiresReset = false;
    }

    /**
     * Sets flag, so that the connection is reset when calling reset
     */
    @Override
    public void acceptConnectionResetOnNextReset() {
        this.requiresReset = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void addRequestListener(RequestListener requestListener) {
        synchronized (requestListeners) {
            // An already registered listener (by equals) is not added again, so it is never
            // notified twice per message.
            if (!requestListeners.contains(requestListener)) {
                requestListeners.add(requestListener);
            }
        }
    }

    @Override
    public void addResponseListener(ResponseListener responseListener) {
        synchronized (responseListeners) {
            if (!responseListeners.contains(responseListener)) {
                responseListeners.add(responseListener);
            }
        }
    }

    @Override
    public void removeResponseListener(ResponseListener responseListener) {
        synchronized (responseListeners) {
            // Removes one matching entry; removing a listener that was never added does nothing.
            responseListeners.remove(responseListener);
        }
    }

    @Override
    public void sendRequest(ManimanCommand request) {

        // Both sendRequest overloads and resetTerminalCommunication throw an unchecked exception
        // while isInitialized is false.
        if (!isInitialized()) {
            throw new RuntimeException("Terminal not initialized. Wait for initialization to complete.");
        }

        // The command must also be a TLVPackable and an OutgoingRequest or the casts throw
        // ClassCastException; unlike the other overload this one passes the manapp type and logs
        // the bytes.
        byte[] encodedRequest = encoder.encodeOutgoingMessage((TLVPackable) request, ResponseType.REQUEST, ((OutgoingRequest) request).getManisonCommandType(), request.getManisonManappType());
        LOG.debug("Sending request " + ByteHelper.getBytesAsHexString(encodedRequest));
        sender.sendMessage(encodedRequest);
    }

    @Override
    public void sendRequest(OutgoingRequest request) {

        if (!isInitialized()) {
            throw new RuntimeException("Terminal not initialized. Wait for initialization to complete.");
        }

        // Encodes with only the command type; the request must be TLVPackable.
        byte[] encodedRequest = encoder.encodeOutgoingMessage((TLVPackable) request, ResponseType.REQUEST, request.getManisonCommandType());
        sender.sendMessage(encodedRequest);
    }

    private void sendStatusResponse(TerminalRequestResponse response) {
        // Status replies use the encoder's status path with a null third argument but leave
        // through sender.sendResponse like regular responses.
        byte[] encodedResponse = encoder.encodeOutgoingStatusMessage(response, ResponseType.RESPONSE, null);
        sender.sendResponse(encodedResponse);
    }

    @Override
    public void sendResponse(TerminalRequestResponse response) {
        byte[] encodedResponse = encoder.encodeOutgoingMessage(response, ResponseType.RESPONSE, response.getManisonCommandType());
        LOG.debug("Sending response: " + ByteHelper.getBytesAsHexString(encodedResponse));
        sender.sendResponse(encodedResponse);
    }

    public void sendResponse(int status) {
        ByteHelper byteHelper = new ByteHelper();
        // The status is packed into four bytes and sent as a status message, not through
        // sendResponse(TerminalRequestResponse).
        byte[] statusBytes = byteHelper.getByteArray(status, 4);
        LOG.debug("Sending response: " + ByteHelper.getBytesAsHexString(statusBytes));
        sendStatusResponse(new TerminalRequestResponse(statusBytes));
    }

    @Override
    public void handleIncomingMessage(byte[] response) {
        IncomingMessage incomingMessage = decoder.decodeIncomingMessage(response);
        MessageType messageType = incomingMessage.getMessageType();
        ResponseType responseType = messageType.getResponseType();
        // The acknowledgement goes out before any listener runs and whatever the type, so slow or
        // throwing listeners cannot hold it back and even a message with an unset type is
        // acknowledged.
        sender.sendAck();
        if (responseType == ResponseType.RESPONSE) {
            // Only the message type picks the cast: the decoded object must be a Response here and
            // a TerminalRequest in the next branch.
            notifyResponseListeners((Response) incomingMessage);
        } else if (responseType == ResponseType.REQUEST) {
            notifyRequestListeners((TerminalRequest) incomingMessage);
        } else {
            LOG.error("Incoming message type was not set.");
        }
    }

    private void notifyResponseListeners(Response response) {
        synchronized (responseListeners) {
            // A listener that adds or removes response listeners during this loop runs on the same
            // thread and takes the lock again; the loop walks a copy, so such changes do not
            // disturb it.
            Iterator<ResponseListener> listeners = new ArrayList<>(responseListeners).iterator();
            while (listeners.hasNext()) {
                listeners.next().responseReceived(response);
            }
        }
    }

    private void notifyRequestListeners(TerminalRequest request) {
        synchronized (requestListeners) {
            // Unlike response dispatch this walks the live list, so a request listener must not
            // register another request listener from inside requestReceived.
            Iterator<RequestListener> listeners = requestListeners.iterator();
            while (listeners.hasNext()) {
                listeners.next().requestReceived(request);
            }
        }
    }

    @Override
    public void resetTerminalCommunication() {
        if (!isInitialized()) {
            throw new RuntimeException("Terminal not initialized. Wait for initialization to complete before accessing it.");
        }

        // Example: prevent, then reset (skipped, flag restored), then reset again
        // (messagehandler.reset runs).
        if (!requiresReset) {
            LOG.debug("Reset not required. First reset after initialization..");
            requiresReset = true;
            return;
        }
        messagehandler.reset(this);
    }

    @Override
    public void reconnectTerminal() {
        // Unlike reset, this has no initialization check and ignores requiresReset.
        messagehandler.stopHandler();
        messagehandler.startHandler(this);
    }

    @Override
    public void transactionDone() {
        messagehandler.transactionDone();
    }

    public void setCardTypeDialog(CardTypeDialog cardInfo, CountryCode countryCode) {
        // Each helper below builds one request and sends it through sendRequest, so all of them
        // throw while the terminal is not initialized.
        sendRequest(new GetCardDataRequest(cardInfo, countryCode));
    }

    public void startDialog(String text, int maxLength) {
        LOG.debug("Sending DialogInputRequest with text=" + text + ", maxLength=" + maxLength);
        sendRequest(new DialogInputRequest(text, maxLength));
    }

    public void setInputDialog(InputDialog terminalDialog, CountryCode countryCode, int maxLength) {
        // terminalDialog must not be null, since its value is read for this log before the request
        // is built.
        LOG.debug("Sending DialogInputRequest, terminalDialog=" + terminalDialog.getValue() + ", maxLength=" + maxLength);
        sendRequest(new DialogInputRequest(terminalDialog, countryCode, maxLength));
    }

    public void cancel() {
    }

    public void markAsPaymentCard(CountryCode countryCode) {
        LOG.debug("Mark last card as a payment card");
        sendRequest(new MarkPaymentRequest(countryCode));
    }

    public void continueTransaction() {
        LOG.debug("Continue");
        sendRequest(new ContinueRequest());
    }

    public void setForceOnline() {
        LOG.debug("Tell terminal to force transaction online");
        sendRequest(new ForceOnlineRequest());
    }
}
