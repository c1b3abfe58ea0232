package com.obvoza.pospay.client.telium.state;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.events.EventDispatcher;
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

import java.io.IOException;

import no.pospay.common.additionaldata.AdditionalData;

/**
 * Interface that classes who deals with states and actions in a state need to
 * implement.
 * 
 */
public interface RequestState {

    /**
     * Send a transaction request to the terminal while in this state.
     * 
     * @param transactionCommand The transaction command to send
     * @param transition The transition to modify the state in
     */
    public void sendRequest(TransactionCommand transactionCommand, StateTransition transition);

    /**
     * Send an openPED/open port requests to the terminal while in this state.
     * 
     * @param request The openPED request sent
     * @param transition The transition to modify the state in
     */
    public void sendRequest(OpenPEDRequest request, StateTransition transition);

    /**
     * Handle a response from the terminal. WARNING THIS METHOD SHOULD BE USED
     * WITH CAUTION, MAKE SURE YOU KNOW EXACTLY WHERE AND WHY TO USE THIS METHOD!
     * Use any of the more appropriately named methods to handle incoming complete
     * response, or incoming cancel response.
     * 
     * @param completeResponse The response to handle
     * @param handler A response handler to extract data from the response
     * @param transition The transition to modify the state in
     */
    public void handleResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition);

    /**
     * Handle a complete response from the terminal. The response contains data
     * from a completed (approved or declined) request.
     * 
     * @param completeResponse The response to handle
     * @param handler A response handler to extract data from the response
     * @param transition The transition to modify the state in
     */
    public void handleCompleteResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition);

    /**
     * Handle a cancel response from the terminal. The response does not contain
     * any data from a transaction, but reveals if a request was successfully
     * cancelled or not.
     * 
     * @param completeResponse
     * @param handler
     * @param transition
     */
    public void handleCancelResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition);

    /**
     * Extracts the state of the implementing object.
     * 
     * @return The state of the implementing object
     */
    public RequestService.State getState();

    /**
     * Goes from "waiting for ECR", or "between add data's" state into
     * "terminal waiting for ECR" state. This method should NOT be called from a
     * thread different than the receive thread.
     * 
     * @param transition The transition to modify the state in
     */
    public void waitForECR(StateTransition transition);

    /**
     * An event for the terminal to continue executing the current state. WARNING!
     * Make sure you understand what the state does when passing it on to the
     * states in between, if these were called by some outside event.
     * 
     * @param transition
     * @param data
     * @param extensionData
     */
    public void moveAlong(StateTransition transition, AdditionalData data, CardExtensionData extensionData);

    /**
     * Handles cancel action. Depending on the state of the terminal this method
     * either starts a cancel request, or tells the terminal not to respond to the
     * last incoming request.
     * 
     * @param cancelRequest The cancel request to send if in a cancelable state.
     * @param senderDispatcher The EventDispatcher used to dispatch events
     * @param transition The transition to modify the state in
     */
    public void cancel(OutgoingRequest cancelRequest, EventDispatcher senderDispatcher, StateTransition transition);

    /**
     * The event to use when a response is received to a setCardData-request.
     * 
     * @param cardDataResponse The response received
     * @param transition The transition to modify the state in
     */
    public void carddataReceived(CardDataResponse cardDataResponse, StateTransition transition);

    /**
     * Handles the return of a TMS call. Starts the handling of a TMS interaction.
     * 
     * @param terminalRequest The incoming managment request
     * @param transition
     */
    public void startTMSConnection(ManimanCommand terminalRequest, StateTransition transition);

    /**
     * Handles a purchase service request requiring the user to call for an auth
     * code.
     * 
     * @param authorizationMessage The incoming authorization message
     * @param stateTransition The transition to modify the state in
     */
    public void callForAuthCode(String authorizationMessage, StateTransition stateTransition);

    /**
     * Return an authorization code to the terminal.
     * 
     * @param authorizationCode The authorization code to send to ther terminal
     * @param transition
     */
    public void authCodeReturned(String authorizationCode, StateTransition transition);

    /**
     * Verify a transaction (check signature and store) and take appropriate
     * actions according to the return of the verification.
     * 
     * @param transition
     * @param response The CompleteResponse to verify
     * @param responseHandler
     */
    public void verifyTransaction(StateTransition transition, CompleteResponse response, ResponseHandler responseHandler);

    /**
     * Pass on a boolean and a StateTransition to the current state implementation
     * so that it can determine what type of service is running and which method
     * to call in the <code>RequestService</code>.
     * 
     * @param verifiedOk Boolean signifying that the signature is verified or not.
     * @param stateTransition
     */
    public void signatureVerificationReturned(boolean verifiedOk, StateTransition stateTransition);

    /**
     * Adds additional data to be sent to the terminal. NOTE! This method is only
     * supposed to be called from the queue-thread.
     * 
     * @param transition The StateTransition to modify the state
     * @param dataType The dataType to add
     * @param skipTCPLengthHeader
     * @param data The actual data to add
     * @param dataString
     */
    public void addAdditionalData(StateTransition transition, int dataType, boolean skipTCPLengthHeader, AdditionalData data, String dataString);

    /**
     * Tells the terminal to get card data information.
     * 
     * @param requestGetCardData The outgoing mesage
     * @param posPayRequest
     * @param stateTransition
     */
    public void getCardData(OutgoingRequest requestGetCardData, PosPayRequest posPayRequest, StateTransition stateTransition);

    /**
     * Handles an incoming ping request from the terminal. Check if the server is
     * available, return server available/unavailable
     * 
     * @param request The request to handle
     * @param stateTransition The state transition
     */
    public void pingServer(OutgoingRequest request, StateTransition stateTransition);

    /**
     * Sends the response to a ping to the terminal.
     * 
     * @param pingOK
     * @param stateTransition
     */
    public void pingServerResponseReceived(boolean pingOK, StateTransition stateTransition);

    /**
     * Cancels the current request/state and ends the current service.
     * 
     * @param stateTransition
     * @param cause
     */
    void cancelAndEndService(StateTransition stateTransition, IOException cause);

    /**
     * Receive dump information from the terminal.
     * 
     * @param dumpRequest
     * @param stateTransition
     */
    void dataDumpReceived(TerminalFileResponse dumpRequest, StateTransition stateTransition);

    /**
     * Start data transfer!
     * 
     * @param dataDumpType
     * @param localPath
     * @param maxSize
     * @param stateTransition
     */
    public void startDataDump(DataDumpType dataDumpType, String localPath, int maxSize, StateTransition stateTransition);

    /**
     * Tells the state whether the pin bypass dialog may be started. Unlike most methods here it
     * takes no StateTransition, so it can record readiness but cannot change the state by itself.
     */
    public void readyToStartPinBypassDialog(boolean readyToStartPinBypassDialog);

    /**
     * Closes the pin bypass dialogue if it is active.
     * 
     * @param stateTransition
     */
    public void closePinBypassDialog(StateTransition stateTransition);

    /**
     * Pass on a boolean and a StateTransition to the current state implementation
     * so that it can determine what type of service is running and which method
     * to call in the <code>RequestService</code>.
     * 
     * @param verifiedOk
     * @param stateTransition
     */
    void forceSignatureVerificationReturned(boolean verifiedOk, StateTransition stateTransition);

    /**
     * Transmits the received properties to the UX.
     * 
     * @param propertiesResponse
     * @param stateTransition
     */
    public void propertiesReceived(PropertiesResponse propertiesResponse, StateTransition stateTransition);

    /**
     * Requests the properties from the terminal.
     * 
     * @param stateTransition
     */
    public void startGetProperties(StateTransition stateTransition);

    /**
     * Sends the information from a dialogue done in the terminal to the UX.
     * 
     * @param terminalDialogInputHTML
     * @param stateTransition
     */
    public void terminalDialogInputReceived(String terminalDialogInputHTML, StateTransition stateTransition);

}
