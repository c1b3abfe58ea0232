/*
 * Serves as the single entry point for request-service calls and as the StateTransition the states
 * use to replace themselves. Each public call is forwarded to the current RequestState together
 * with this context; the state reacts by sending requests, queuing work or calling changeStateTo
 * with a state built by the StateFactory. The context starts in Ready and returns there on reset,
 * and every entry into a ReadyState notifies the StateObserver. Synchronized methods serialize on
 * the context, while the unsynchronized ones read requestState without that lock. Spring supplies
 * the collaborators and the property values for pin bypass and data-dump addressing.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.utils.SpringConfigHelper;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;
import com.obvoza.pospay.client.telium.request.CancelRequest;
import com.obvoza.pospay.client.telium.request.GetCardDataRequest;
import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.request.OpenPEDRequest;
import com.obvoza.pospay.client.telium.request.PingServerRequest;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.PropertiesResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.response.TerminalFileResponse;
import com.obvoza.pospay.client.telium.state.RequestState;
import com.obvoza.pospay.client.telium.state.StateObserver;
import com.obvoza.pospay.client.telium.state.StateTransition;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.annotation.PreDestroy;

import no.pospay.common.additionaldata.AdditionalData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * This class is the StateContext, all calls will go over this class.
 */
@Component("defaultRequestService")
class RequestStateContext implements RequestService, StateTransition {

    private static final Logger LOG = LoggerFactory.getLogger(RequestStateContext.class);

    /**
     * The current state: every delegating method reads it, and only changeStateTo writes it.
     */
    private RequestState requestState;
    private ResponseHandler responseHandler;
    private ResponseProvider responseProvider;
    private StateFactory stateFactory;

    @Autowired
    private EventDispatcher eventDispatcher;
    private final StateObserver stateObserver;

    /**
     * Forwarded in readyToStartPinBypassDialog, where the state returns early when it is false.
     */
    @Value("${pinBypass.enabled}")
    private boolean pinBypassEnabled;

    /**
     * Port handed to the state in startDataDump together with the address from
     * getClientHostAddress.
     */
    @Value("${terminaldump.port}")
    private int tcpPort;

    /**
     * Used as the dump address only when relay is off and the value is not empty.
     */
    @Value("${terminaldump.addr}")
    private String tcpHost;

    /**
     * When true, relayAddress takes precedence over every other address source.
     */
    @Value("${relay.enabled}")
    private boolean relayEnabled;

    @Value("${relay.src.addr}")
    private String relayAddress;

    @Autowired
    RequestStateContext(@Qualifier("mainResponseHandler") final ResponseHandler responseHandler,
                        final ResponseProvider responseProvider,
                        final StateObserver stateObserver,
                        final SpringConfigHelper springConfigHelper,
                        final StateFactory stateFactory) {

        this.stateObserver = stateObserver;
        this.responseHandler = responseHandler;
        this.responseProvider = responseProvider;
        this.stateFactory = stateFactory;

        // The context starts in Ready, so the StateObserver is already notified during
        // construction.
        changeStateTo(this.stateFactory.createReadyState());
    }

    @Override
    public void reset() {
        changeStateTo(stateFactory.createReadyState());
    }

    @Override
    public synchronized RequestService.State getState() {
        return requestState.getState();
    }

    @Override
    public synchronized void sendRequest(TransactionCommand request) {
        requestState.sendRequest(request, this);
    }

    @Override
    public synchronized void sendRequest(OpenPEDRequest request) {
        requestState.sendRequest(request, this);
    }

    /**
     * Declared final, so this call from the constructor cannot reach a subclass override.
     */
    @Override
    public final synchronized void changeStateTo(RequestState state) {
        requestState = state;
        LOG.info("****STATE CHANGE: Changed state to " + state.getState().name() + " state");
        // Only a transition into a ReadyState notifies the observer, including the initial one and
        // every reset.
        if(requestState instanceof ReadyState){
            stateObserver.notifyListener();
        }
    }

    @Override
    public synchronized void handleResponse(CompleteResponse completeResponse) {
        requestState.handleResponse(completeResponse, responseHandler, this);
    }

    @Override
    public synchronized void handleCompleteResponse(CompleteResponse completeResponse) {
        requestState.handleCompleteResponse(completeResponse,responseHandler, this);
    }

    @Override
    public synchronized void handleCancelResponse(CompleteResponse completeResponse) {
        requestState.handleCancelResponse(completeResponse, responseHandler, this);
    }

    @Override
    public synchronized void moveAlong(AdditionalData additionalData, CardExtensionData cardExtensionData) {
        requestState.moveAlong(this, additionalData, cardExtensionData);
    }

    @Override
    public synchronized void waitForECR() {
        requestState.waitForECR(this);
    }

    @Override
    public synchronized void cancel() {
        // A fresh CancelRequest and the injected dispatcher go to the state; RequestSentState, for
        // example, may switch to the cancel-request state before sending it.
        requestState.cancel(new CancelRequest(), eventDispatcher, this);
    }

    @Override
    public void carddataReceived(CardDataResponse cardDataResponse) {
        requestState.carddataReceived(cardDataResponse, this);
    }

    @Override
    public void startTMSConnection(ManimanCommand request) {
        requestState.startTMSConnection(request, this);
    }

    @Override
    public void callForAuthCode(String phoneNumber) {
        requestState.callForAuthCode(phoneNumber, this);
    }

    @Override
    public void authCodeReceived(String authCode) {
        requestState.authCodeReturned(authCode, this);
    }

    @Override
    public void verifyTransaction(CompleteResponse response) {
        requestState.verifyTransaction(this, response, responseHandler);
    }

    @Override
    public void signatureVerificationReturned(boolean verifyOk) {
        requestState.signatureVerificationReturned(verifyOk, this);
    }

    @Override
    public void addAdditionalData(int multiMerchantId, boolean isOnline, AdditionalData additionalData, String expireDate) {
        requestState.addAdditionalData(this, multiMerchantId, isOnline, additionalData, expireDate);
    }

    @Override
    public void getCardData(PosPayRequest request, CardTypeDialog cardTypeDialog) {
        // The card type dialog is wrapped in a new GetCardDataRequest before delegating to the
        // state.
        requestState.getCardData(new GetCardDataRequest(cardTypeDialog), request, this);
    }

    @Override
    public void pingServer(TransactionCommand request) {
        // A new PingServerRequest is built here and handed to the state.
        requestState.pingServer(new PingServerRequest(), this);
    }

    @Override
    public void pingServerResponseReceived(boolean success) {
        requestState.pingServerResponseReceived(success, this);
    }

    @Override
    public void terminalDialogInputReceived(String input) {
        requestState.terminalDialogInputReceived(input, this);
    }

    @Override
    public void readyToStartPinBypassDialog() {
        requestState.readyToStartPinBypassDialog(pinBypassEnabled);
    }

    @Override
    public void closePinBypassDialog() {
        requestState.closePinBypassDialog(this);
    }

    /**
     * Runs when Spring destroys the bean; if a transaction is in progress (state not READY), the
     * state cancels it, then CANCELLED is fired and the final event is released so waiting ECR
     * callers get an answer.
     */
    @PreDestroy
    public void cleanup(){
        LOG.debug("Cleanup invoked. Send cancel to terminal and ecr if not in ready state");
        if(getState() != State.READY){
            requestState.cancel(new CancelRequest(), eventDispatcher, this);
            eventDispatcher.fireEvent(Events.CANCELLED);
            eventDispatcher.releaseFinalEvent();
        }
    }

    @Override
    public void cancelAndEndService(IOException ioException) {
        requestState.cancelAndEndService(this,ioException);
    }

    @Override
    public void dataDumpReceived(TerminalFileResponse terminalFileResponse) {
        requestState.dataDumpReceived(terminalFileResponse, this);
    }

    @Override
    public void startDataDump(DataDumpType dataDumpType) {
        // The state receives the address the terminal should dump to and the configured port.
        requestState.startDataDump(dataDumpType, getClientHostAddress(), tcpPort, this);
    }

    @Override
    public void forceSignatureVerificationReturned(boolean verifyOk) {
        requestState.forceSignatureVerificationReturned(verifyOk, this);
    }

    @Override
    public void propertiesReceived(PropertiesResponse propertiesResponse) {
        requestState.propertiesReceived(propertiesResponse, this);
    }

    @Override
    public void startGetProperties() {
        requestState.startGetProperties(this);
    }

    /**
     * Chooses the relay address when relay is enabled, otherwise a non-empty configured host,
     * otherwise the local host's address; returns null if the local lookup fails.
     */
    private String getClientHostAddress() {
        String hostAddress = null;

        if (relayEnabled) {
            hostAddress = relayAddress;
        } else if (!tcpHost.isEmpty()) {
            hostAddress = tcpHost;
        } else {
            try {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                LOG.error("Could not get host address", e.getMessage());
            }
        }
        return hostAddress;
    }
}
