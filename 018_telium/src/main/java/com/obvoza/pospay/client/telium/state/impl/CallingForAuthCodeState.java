/*
 * State in which the terminal waits for an authorisation code to be supplied, marked
 * CALL_FOR_AUTH_CODE. When authCodeReturned is called, the machine goes back to the state given at
 * construction and the stored transaction is marked with authorisation method "4". The code is
 * then sent to the terminal, either TLV-encoded or as raw bytes, followed by an
 * AUTHORIZATION_IN_PROGRESS event. Cancels, complete and cancel responses, and lost connections
 * are handled much as in the other waiting states.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AdditionalTransactionData;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.RequestState;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.TerminalRequestResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

import java.io.IOException;

import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The state that the <code>Terminal</code> is in while waiting for an
 * authorisation code to be returned.
 * 
 *
 */
public class CallingForAuthCodeState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(CallingForAuthCodeState.class);

    /**
     * State to restore once the code is returned; it is set at construction and not changed here.
     */
    private RequestState returnState;
    private StateFactory stateFactory;
    private MyntTerminal terminal;
    private DataStore dataStore;
    private StateProcessingQueue stateProcessingQueue;
    private EventDispatcher eventDispatcher;
    /**
     * Chooses the reply format in authCodeReturned: a packed TLV with a command constant when
     * true, the plain code bytes when false.
     */
    private boolean strictTLVEncoding;
    private CardExtensionData cardExtensionData;
    /**
     * When true, cancel keeps this state instead of switching to a CancelRequestState, so any
     * cancel reply is handled by this state's own handlers.
     */
    private boolean useNewCancelResponse;
    private TerminalCancelHandler terminalCancelHandler;

    /**
     * Constructor.
     * 
     * @param stateFactory The factory to create the next state
     * @param terminal The terminal communicator
     * @param returnState The state to return to when a relevant event has been
     * received
     * @param stateProcessingQueue The queue to handle complete responses
     * @param dataStore The data store used to store transaction information
     * @param eventDispatcher The dispatcher to use when sending outgoing events
     * @param strictTLVEncoding
     * @param terminalCancelHandler
     */
    public CallingForAuthCodeState(StateFactory stateFactory, MyntTerminal terminal, RequestState returnState, StateProcessingQueue stateProcessingQueue,
            DataStore dataStore, EventDispatcher eventDispatcher, boolean strictTLVEncoding, CardExtensionData cardExtensionData,
            boolean useNewCancelResponse, TerminalCancelHandler terminalCancelHandler) {

        this.returnState = returnState;
        this.stateFactory = stateFactory;
        this.stateProcessingQueue = stateProcessingQueue;
        this.terminal = terminal;
        this.dataStore = dataStore;
        this.eventDispatcher = eventDispatcher;
        this.cardExtensionData = cardExtensionData;
        this.strictTLVEncoding = strictTLVEncoding;
        this.useNewCancelResponse = useNewCancelResponse;
        this.terminalCancelHandler = terminalCancelHandler;
        setState(RequestService.State.CALL_FOR_AUTH_CODE);
    }

    @Override
    public void cancel(OutgoingRequest cancelRequest, EventDispatcher senderDispatcher, StateTransition transition) {
        // In the old cancel flow the machine first moves to a CancelRequestState that keeps this
        // state as its parent, to return to if the terminal refuses the cancel.
        if (!useNewCancelResponse) {
            transition.changeStateTo(stateFactory.createCancelRequestState(this));
        }
        // The request is sent in both flows, after the state change when there is one.
        terminal.sendRequest(cancelRequest);
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException cause) {
        // On a lost connection the cancel bookkeeping is reset, a technical error event fires and
        // the machine returns to ready.
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    @Override
    public void handleCompleteResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        // A final response ends the wait for a code. The response reaches the wait-for-response
        // state, given this state's card extension data, through the queue.
        transition.changeStateTo(stateFactory.createWaitForResponseState(cardExtensionData));
        this.stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(completeResponse));
    }

    @Override
    public void handleCancelResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        if (completeResponse.isCancelApproved()) {
            // Unlike handleCompleteResponse, this passes null rather than the card extension data.
            transition.changeStateTo(stateFactory.createWaitForResponseState(null));
        } else {
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
        }
    }

    @Override
    public void authCodeReturned(String authorizationCode, StateTransition transition) {

        // The return state is switched in first, so it is in place before the store is updated and
        // the reply goes out.
        transition.changeStateTo(this.returnState);
        try {
            // With no stored transaction, or no additional data on it, new empty objects are
            // created, so the authorisation method is saved either way.
            Transaction transaction = this.dataStore.getTransaction();
            if (transaction == null) {
                transaction = new Transaction();
            }
            AdditionalTransactionData atd = transaction.getAdditionalTransactionData();
            if (atd == null) {
                atd = new AdditionalTransactionData();
            }
            // Method code "4" is written as given; the object is set back on the transaction in
            // case it was newly created above.
            atd.setAuthorisationMethod("4");
            transaction.setAdditionalTransactionData(atd);
            this.dataStore.save(transaction);
        } catch (DataAccessException dae) {
            LOG.error("Unable to set authorisation method");
        }

        TerminalRequestResponse response = null;
        // In strict mode the code becomes a single TLV entry under the AUTHORIZATION_CODE tag,
        // which is packed and sent with the MANCMD_AUTH_CODE_RESPONSE command; otherwise the bare
        // bytes are sent with no command. getBytes uses the platform default charset. A null code
        // throws NullPointerException here, after the state and the store have already changed.
        if (strictTLVEncoding) {
            TLVList tlvl = new TLVList();
            tlvl.append(TLVTag.AUTHORIZATION_CODE.getId(), authorizationCode.getBytes());
            byte[] tlvArr = tlvl.pack();
            response = new TerminalRequestResponse(tlvArr, ManisonConstants.MANCMD_AUTH_CODE_RESPONSE);
        } else {
            byte[] tlvArr = authorizationCode.getBytes();
            response = new TerminalRequestResponse(tlvArr);
        }

        this.terminal.sendResponse(response);
        // The event fires only after the reply has been handed to the terminal.
        this.eventDispatcher.fireEvent(Events.AUTHORIZATION_IN_PROGRESS);
    }
}
