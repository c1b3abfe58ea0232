/*
 * Base state for the Telium request state machine, in which every operation is refused. Each
 * handler builds a message from the current state name and throws
 * UnsupportedStateOperationException, except cancel, which only fires CANCEL_NOT_ALLOWED.
 * OpenPEDState and PingSentState extend it, set their state in their constructor through setState,
 * and override only the calls they accept. Any call that arrives in the wrong state therefore
 * fails with a message naming that state. Because every refusal calls getState first, a state must
 * be set before these methods are used.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;
import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.request.OpenPEDRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.PropertiesResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.response.TerminalFileResponse;
import com.obvoza.pospay.client.telium.state.RequestState;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.state.UnsupportedStateOperationException;

import java.io.IOException;

import no.pospay.common.additionaldata.AdditionalData;

import org.springframework.stereotype.Component;

/**
 * Registered as the Spring bean named defaultRequestState. If an instance is used with no state
 * set, every refusing method throws the IllegalStateException from getState instead of
 * UnsupportedStateOperationException, because the message is built before the throw.
 */
@Component("defaultRequestState")
class NullState implements RequestState {

    /**
     * Null until setState is called; subclasses set it once in their constructor and nothing in
     * this class changes it afterwards.
     */
    private RequestService.State state;

    @Override
    public RequestService.State getState() {
        // Guard for an instance with no state: for example, sendRequest on a NullState whose
        // setState was never called ends here with IllegalStateException and never reaches its own
        // throw.
        if (state == null)
        {
            throw new com.obvoza.pospay.client.telium.state.IllegalStateException("getState() called on a RequestService i NullState. Please contact support@vendor.example");
        }
        return state;
    }

    public void setState(RequestService.State state)
    {
        this.state = state;
    }

    /**
     * Like the other refusals below, this makes no state change and sends nothing, so the
     * exception is its only effect; a state that accepts the call must override it.
     */
    @Override
    public void sendRequest(TransactionCommand request, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Send request is not supported in " + getState().name() + " state");
    }

    @Override
    public void sendRequest(OpenPEDRequest request, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Send openPED request is not supported in " + getState().name() + " state");
    }

    @Override
    public void handleResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("handle response is not supported in " + getState().name() + " state");
    }

    @Override
    public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("handle complete response is not supported in " + getState().name() + " state");
    }

    @Override
    public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("handle complete response is not supported in " + getState().name() + " state");
    }

    @Override
    public void waitForECR(StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("wait for ecr is not supported in " +  getState().name() + " state");
    }

    @Override
    public void moveAlong(StateTransition stateTransition, AdditionalData additionalData, CardExtensionData cardExtensionData) {
        throw new UnsupportedStateOperationException("continue is not supported in " + getState().name() + " state");
    }

    /**
     * The one operation that does not throw. A cancel in a state that does not support it is
     * reported as CANCEL_NOT_ALLOWED on the dispatcher passed in, and the state and request are
     * left untouched, so callers can cancel at any time without handling an exception.
     */
    @Override
    public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher, StateTransition stateTransition) {
        eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
    }

    @Override
    public void carddataReceived(CardDataResponse cardDataResponse, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("card data receiving is not supported in " + getState().name() + " state");
    }

    @Override
    public void startTMSConnection(ManimanCommand request, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("starting TMS connection is not supported in " + getState().name() + " state");
    }

    @Override
    public void callForAuthCode(String phoneNumber, StateTransition stateTransition){
        throw new UnsupportedStateOperationException("call for auth code is not supported in " + getState().name() + " state");
    }

    @Override
    public void authCodeReturned(String authCode, StateTransition stateTransition){
        throw new UnsupportedStateOperationException("auth code returned is not supported in " + getState().name() + " state");
    }

    @Override
    public void verifyTransaction(StateTransition stateTransition, CompleteResponse completeResponse, ResponseHandler responseHandler){
        throw new UnsupportedStateOperationException("verify signature is not supported in " + getState().name() + " state");
    }

    @Override
    public void signatureVerificationReturned(boolean signatureOk, StateTransition stateTransition){
        throw new UnsupportedStateOperationException("signature verification returned is not supported in " + getState().name() + " state");
    }

    @Override
    public void addAdditionalData(StateTransition stateTransition, int multiMerchantId, boolean isOnline, AdditionalData additionalData, String expireDate){
        throw new UnsupportedStateOperationException("adding additional data is not supported in " + getState().name() + " state");
    }

    @Override
    public void getCardData(OutgoingRequest request, PosPayRequest ppRequest, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("requesting card data is not supported in " + getState().name() + " state");
    }

    @Override
    public void pingServer(OutgoingRequest request, StateTransition stateTransition){
        throw new UnsupportedStateOperationException("requesting ping is not supported in " + getState().name() + " state");
    }

    @Override
    public void pingServerResponseReceived(boolean success, StateTransition stateTransition){
        throw new UnsupportedStateOperationException("Ping response is not supported in " + getState().name() + " state");
    }

    /**
     * Passes the IOException as the cause, so the original I/O failure stays in the stack trace of
     * the refusal.
     */
    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        throw new UnsupportedStateOperationException("Cancel and End service is not supported in " + getState().name() + " state", ioException);
    }

    @Override
    public void dataDumpReceived(TerminalFileResponse terminalFileResponse, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Data dump response is not supported in " + getState().name() + " state");
    }

    @Override
    public void startDataDump(DataDumpType dataDumpType, String tcpHost, int tcpPort, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Requesting data dump is not supported in " + getState().name() + " state");
    }

    /**
     * Unlike the other handlers this one takes no StateTransition, but it still throws here;
     * OpenPEDState overrides it to record the flag.
     */
    @Override
    public void readyToStartPinBypassDialog(boolean pinBypassEnabled) {
        throw new UnsupportedStateOperationException("Ready to start Pin bypass dialog is not supported in " + getState().name() + " state");
    }

    @Override
    public void closePinBypassDialog(StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Cancel Pin bypass dialog is not supported in " + getState().name() + " state");
    }

    @Override
    public void forceSignatureVerificationReturned(boolean verifyOk, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Force signature verification returned is not supported in " + getState().name() + " state");
    }

    /**
     * startGetProperties and propertiesReceived are both refused here, so a state that starts a
     * properties request must also override propertiesReceived, or the reply will throw.
     */
    @Override
    public void propertiesReceived(PropertiesResponse propertiesResponse, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Properties received is not supported in " + getState().name() + " state");
    }

    @Override
    public void startGetProperties(StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Start get properties is not supported in " + getState().name() + " state");
    }

    @Override
    public void terminalDialogInputReceived(String input, StateTransition stateTransition) {
        throw new UnsupportedStateOperationException("Terminal dialog input is not supported in " + getState().name() + " state");
    }
}
