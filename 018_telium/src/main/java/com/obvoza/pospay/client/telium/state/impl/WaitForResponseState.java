/*
 * Handles what the terminal sends while a request is in flight: complete responses, cancel
 * answers, card data read during the transaction and calls for a voice authorization code. Each
 * handler picks the next request state through the given StateTransition, with new states built by
 * the StateFactory. The paths that end the request reset the TerminalCancelHandler and go back to
 * the ready state. Work done off the caller's thread (the continue check after card data, fetching
 * an authorization code) runs on a one-off single-thread executor, and a follow-up such as a
 * Cancel is put on the StateProcessingQueue rather than acting on the state directly.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.VoiceAuthorizationHandler;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.dialog.ContinueTransactionHandler;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.exceptions.StateException;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.stateprocessing.queue.VerifyTransaction;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request state entered when the terminal has answered a request. The queued complete response is
 * handled here: a response waiting for confirmation goes to the confirm transaction state, any
 * other is given to the response handler and the state returns to ready.
 */
public class WaitForResponseState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(WaitForResponseState.class);

    private StateFactory stateFactory;
    private MyntTerminal terminal;
    private VoiceAuthorizationHandler voiceAuthorizationHandler;
    private final EventDispatcher eventDispatcher;
    private StateProcessingQueue stateProcessingQueue;
    private CardExtensionData cardExtensionData;
    private DataStore dataStore;
    private ContinueTransactionHandler continueTransactionHandler;
    private CardDataHandler cardDataHandler;
    /**
     * When true, each card data read in this state is checked by the ContinueTransactionHandler,
     * and a failed check queues a Cancel.
     */
    private boolean ecrContinueOnCardInfo;
    /**
     * When false, a cancel first switches to the cancel request state built around this one; when
     * true, the state is kept and the cancel answer comes to handleCancelResponse here.
     */
    private boolean useNewCancelResponse;
    /**
     * Reset on each path that ends the request here: a completed response and a communication
     * failure.
     */
    private TerminalCancelHandler terminalCancelHandler;

    public WaitForResponseState(StateFactory stateFactory, MyntTerminal terminal, VoiceAuthorizationHandler voiceAuthorizationHandler,
                                EventDispatcher eventDispatcher, StateProcessingQueue stateProcessingQueue, CardExtensionData cardExtensionData,
                                DataStore dataStore, ContinueTransactionHandler continueTransactionHandler, CardDataHandler cardDataHandler,
                                boolean ecrContinueOnCardInfo, boolean useNewCancelResponse, TerminalCancelHandler terminalCancelHandler) {
        this.stateFactory = stateFactory;
        this.terminal = terminal;
        this.voiceAuthorizationHandler = voiceAuthorizationHandler;
        this.eventDispatcher = eventDispatcher;
        this.stateProcessingQueue = stateProcessingQueue;
        this.cardExtensionData = cardExtensionData;
        this.dataStore = dataStore;
        this.continueTransactionHandler = continueTransactionHandler;
        this.cardDataHandler = cardDataHandler;
        this.ecrContinueOnCardInfo = ecrContinueOnCardInfo;
        this.useNewCancelResponse = useNewCancelResponse;
        this.terminalCancelHandler = terminalCancelHandler;
        // Records WAIT_FOR_RESPONSE as this state's RequestService.State.
        setState(RequestService.State.WAIT_FOR_RESPONSE);
    }

    /**
     * A response waiting for confirmation (2006) is verified in the confirm transaction state,
     * which returns here when the terminal is told to go on. Any other response completes the
     * request.
     */
    @Override
    public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        // The status code is compared with the wait-confirm constant's value. The state is
        // switched before VerifyTransaction is queued, so the confirm transaction state is in
        // place when that action is taken from the queue.
        if (response.getResponse().getStatusCode() == ManisonConstants.MANCMD_RESPONSE_WAIT_CONFIRM.getValue()) {
            stateTransition.changeStateTo(stateFactory.createConfirmTransactionState(this));
            stateProcessingQueue.putProcessQueueAction(new VerifyTransaction(response));
        } else {
            try {
                // The finally block resets cancel tracking and returns to ready even when
                // handleResponse throws, so a failing response handler cannot leave the request in
                // this state.
                responseHandler.handleResponse(response, cardExtensionData);
            } finally {
                terminalCancelHandler.reset();
                stateTransition.changeStateTo(stateFactory.createReadyState());
            }
        }
    }

    /**
     * A cancel approved by the terminal is followed by its complete response, which is handled
     * here as any other.
     */
    @Override
    public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        // Only a refused cancel is reported; the state is not changed in either case.
        if (!response.isCancelApproved()) {
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
        }
    }

    /**
     * With useNewCancelResponse off, the state changes to the cancel request state before the
     * request is sent; with it on, the request is sent from this state.
     */
    @Override
    public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher, StateTransition stateTransition) {
        if (!useNewCancelResponse) {
            stateTransition.changeStateTo(stateFactory.createCancelRequestState(this));
        }
        terminal.sendRequest(request);
    }

    /**
     * The IOException is not used here: cancel tracking is reset, TECHNICAL_ERROR is fired and the
     * request ends in the ready state.
     */
    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    @Override
    public void carddataReceived(final CardDataResponse cardDataResponse, StateTransition stateTransition) {
        // The issuer is looked up and saved on the calling thread, against the id of the current
        // server request; a DataAccessException while reading that id surfaces as a
        // StateException.
        cardDataHandler.findAndSaveCardIssuer(cardDataResponse, getServerRequestId());

        // The continue check runs on a one-off thread so this call returns at once; a refusal does
        // not cancel directly but queues a Cancel, which reaches the terminal through the queue
        // like other actions.
        if (ecrContinueOnCardInfo) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (!continueTransactionHandler.verifyContinueTransaction(cardDataResponse)) {
                        LOG.info("Canceling transaction");
                        stateProcessingQueue.putProcessQueueAction(new Cancel());
                    }
                }
            });
            // shutdown does not wait: the submitted task still runs, and the executor's thread
            // ends after it.
            executor.shutdown();
        }
    }

    /**
     * The voice authorization call may block, so it runs off the caller's thread.
     */
    @Override
    public void callForAuthCode(final String phoneNumber, StateTransition stateTransition) {
        // A fresh executor per call; shutdown below does not block, so the state change happens at
        // once while the handler may still be working.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    // No transaction is passed, only the phone number; a
                    // TransactionRejectedException is logged and dropped, so the thread ends
                    // quietly.
                    voiceAuthorizationHandler.getAuthorizationCode(null, phoneNumber);
                } catch (TransactionRejectedException e) {
                    LOG.error("Should not receive this exception here", e);
                }
            }
        });
        executor.shutdown();
        // The calling state is given this state and the card extension data.
        stateTransition.changeStateTo(stateFactory.createCallingForAuthCodeState(this, cardExtensionData));
    }

    /**
     * Id of the request stored with the DataStore's current transaction; a DataAccessException
     * becomes an unchecked StateException, so callers such as carddataReceived need no throws
     * clause.
     */
    private long getServerRequestId() {
        try {
            return dataStore.getTransaction().getRequest().getId();
        } catch (DataAccessException e) {
            throw new StateException("Failed getting serverRequest", e);
        }
    }
}
