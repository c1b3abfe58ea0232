/*
 * Handles the phase after a transaction request has gone to the terminal and reacts to terminal
 * callbacks forwarded by the request state context. Each callback switches state through the
 * passed StateTransition and the StateFactory, sends a follow-up request straight to the terminal,
 * or queues an action on the StateProcessingQueue. The current transaction and its server request
 * id are read from the DataStore each time they are needed. The terminalWaitingForECR flag links
 * waitForECR and handleCancelResponse: it stays set while a duplicate-triggered cancel is pending,
 * so a refused cancel can still send the additional data the terminal waits for. The card-data
 * continue check and voice authorization run on short-lived background threads.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.VoiceAuthorizationHandler;
import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.services.TransactionManagementService;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.dialog.ContinueTransactionHandler;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionStatus;
import com.obvoza.pospay.client.telium.request.ContinueRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.request.PinBypassRequest;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.exceptions.StateException;
import com.obvoza.pospay.client.telium.stateprocessing.queue.AddAdditionalData;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.util.DuplicateTransactionHandler;
import com.obvoza.pospay.client.util.PanUtils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.pospay.common.additionaldata.AdditionalData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends NullState, so any callback not overridden here keeps NullState's behaviour.
 */
public class RequestSentState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(RequestSentState.class);

    private StateFactory stateFactory;
    private MyntTerminal terminal;
    private DataStore dataStore;
    private StateProcessingQueue stateProcessingQueue;
    private VoiceAuthorizationHandler voiceAuthorizationHandler;
    private TransactionManagementService transactionManagementService;
    private final EventDispatcher eventDispatcher;

    private CardDataHandler cardDataHandler;

    private ContinueTransactionHandler continueTransactionHandler;
    private int multiMerchantId;
    private boolean ecrContinueOnCardInfo;

    private VerificationFactory verificationFactory;
    private DuplicateTransactionHandler duplicateTransactionHandler;
    private AdditionalData additionalData;
    private CardExtensionData cardExtensionData;
    private boolean cardExtensionsEnabled;

    /**
     * Set when the terminal signals it waits for the ECR and cleared once additional data is
     * queued; if it is still set when a cancel is refused, handleCancelResponse sends the
     * additional data so the terminal is not left waiting.
     */
    private boolean terminalWaitingForECR = false;
    /**
     * When false, cancel first moves to the cancel-request state; when true, the state stays
     * RequestSent, so the cancel answer is handled by handleCancelResponse in this class.
     */
    private boolean useNewCancelResponse;

    private TerminalCancelHandler terminalCancelHandler;

    public RequestSentState(StateFactory stateFactory, MyntTerminal terminal, DataStore dataStore, StateProcessingQueue stateProcessingQueue,
                            VoiceAuthorizationHandler voiceAuthorizationHandler, TransactionManagementService transactionManagementService,
                            EventDispatcher eventDispatcher, CardDataHandler cardDataHandler,
                            ContinueTransactionHandler continueTransactionHandler, int multiMerchantId, boolean ecrContinueOnCardInfo,
                            VerificationFactory verificationFactory, DuplicateTransactionHandler duplicateTransactionHandler,
                            AdditionalData additionalData, CardExtensionData cardExtensionData, boolean cardExtensionsEnabled,
                            boolean useNewCancelResponse, TerminalCancelHandler terminalCancelHandler) {
        this.stateFactory = stateFactory;
        this.terminal = terminal;
        this.dataStore = dataStore;
        this.stateProcessingQueue = stateProcessingQueue;
        this.voiceAuthorizationHandler = voiceAuthorizationHandler;
        this.transactionManagementService = transactionManagementService;
        this.eventDispatcher = eventDispatcher;
        this.cardDataHandler = cardDataHandler;
        this.continueTransactionHandler = continueTransactionHandler;
        this.multiMerchantId = multiMerchantId;
        this.ecrContinueOnCardInfo = ecrContinueOnCardInfo;
        this.verificationFactory = verificationFactory;
        this.duplicateTransactionHandler = duplicateTransactionHandler;
        this.additionalData = additionalData;
        this.cardExtensionData = cardExtensionData;
        this.cardExtensionsEnabled = cardExtensionsEnabled;
        this.useNewCancelResponse = useNewCancelResponse;
        this.terminalCancelHandler = terminalCancelHandler;
        // Makes getState report REQUEST_SENT; the context's cleanup treats any state other than
        // READY as a transaction in progress.
        setState(RequestService.State.REQUEST_SENT);
    }

    /**
     * Terminal waits for ECR; cancels the transaction if it is a duplicate,
     * otherwise sends additional data.
     */
    @Override
    public void waitForECR(StateTransition stateTransition) {
        terminalWaitingForECR = true;
        // Balance services skip the duplicate check entirely. The handler is consulted only when
        // the transaction matches the previous one; if it returns false, the additional data is
        // sent as for any other transaction.
        if (!isBalanceService() && isDuplicateTransaction() && duplicateTransactionHandler.handle()) {
            LOG.info("Duplicate transaction, attemting to cancel the transaction..");
            eventDispatcher.fireEvent(Events.DUPLICATE_TRANSACTION);
            // The Cancel is queued rather than sent here, and terminalWaitingForECR stays true so
            // that a refused cancel can resume through handleCancelResponse.
            stateProcessingQueue.putProcessQueueAction(new Cancel());
        } else{
            createAndSendAdditionalData(stateTransition);
        }
    }

    @Override
    public void carddataReceived(CardDataResponse cardDataResponse, StateTransition stateTransition) {
        // Read first because findAndSaveCardIssuer needs it; a DataAccessException surfaces as a
        // StateException and the rest of the method is skipped.
        long serverRequestId = getServerRequestId();
        cardDataHandler.findAndSaveCardIssuer(cardDataResponse, serverRequestId);

        if(ecrContinueOnCardInfo){
            LOG.debug("ecrContinueOnCardInfo enabled");
            // Runs on a background thread, so the ContinueRequest below may be sent before the
            // operator answers; a negative answer later queues a Cancel.
            verifyContinueTransaction(cardDataResponse);
        }

        if(cardExtensionsEnabled){
            // With card extensions enabled, the terminal is told to continue as soon as card data
            // has arrived.
            terminal.sendRequest(new ContinueRequest());
        }
    }

    /**
     * ECR sends cancel while processing transaction.
     */
    @Override
    public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher, StateTransition stateTransition) {
        if(!useNewCancelResponse){
            stateTransition.changeStateTo(stateFactory.createCancelRequestState(this));
        }

        // The cancel request is sent in both modes; only the state that handles the answer
        // differs.
        terminal.sendRequest(request);
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        // On an I/O failure the cancel handler is reset and the state returns to Ready, which
        // notifies the state observer through the context; the exception itself is not inspected.
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    /**
     * ECR requests for authorizationCode while processing transaction.
     */
    @Override
    public void callForAuthCode(final String phoneNumber, StateTransition stateTransition) {
        // A fresh single-thread executor is created for each call; shutdown after submit lets the
        // lookup finish in the background before the thread ends, so this method returns at once.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    voiceAuthorizationHandler.getAuthorizationCode(null, phoneNumber);
                } catch (TransactionRejectedException e) {
                    // A rejection here is only logged and does not change the state.
                    LOG.error("Should not receive this exception here", e);
                }
            }
        });
        executor.shutdown();
        // The state changes immediately without waiting for the code; the new state is given this
        // instance along with the card extension data.
        stateTransition.changeStateTo(stateFactory.createCallingForAuthCodeState(this, cardExtensionData));
    }

    /**
     * Forcing PinBypass. This can only be done when PinBypass mode is on and signature verification is allowed.
     */
    @Override
    public void readyToStartPinBypassDialog(boolean pinBypassEnabled) {
        if (!pinBypassEnabled) {
            return;
        }

        // Both the pin bypass setting and the card's signature-verification permission must hold;
        // otherwise nothing happens.
        if (cardDataHandler.isSignaturVerificationAllowedForCard(getServerRequestId())) {
            try {
                verificationFactory.executeAsynchForceSignatureHandler();
            } catch (InterruptedException | ExecutionException e) {
                // A failure to open the dialog is only logged, and the transaction carries on.
                LOG.error("Could not open Pin bypass dialog" + e.getMessage());
            }
        }
    }

    /**
     * This closes the pinBypass dialog if it exists.
     */
    @Override
    public void closePinBypassDialog(StateTransition stateTransition) {
        // The event is fired only when a dialog was actually cancelled.
        if (verificationFactory.cancelForceSignatureHandler()) {
            eventDispatcher.fireEvent(Events.CANCEL_INPUT_REQUEST);
        }
    }

    /**
     * Response for forcing PinBypass.
     */
    @Override
    public void forceSignatureVerificationReturned(boolean verifyOk, StateTransition stateTransition) {
        if (verifyOk) {
            LOG.info("Cashier forced pin bypass");
            eventDispatcher.fireEvent(Events.PIN_BYPASS);
            // Only a confirmed dialog sends PinBypassRequest; a declined one leaves the terminal
            // untouched.
            terminal.sendRequest(new PinBypassRequest());
        } else {
            LOG.info("Cashier cancelled the force signature dialog, transaction proceeds as normal.");
        }
    }

    /**
     * Change state to WaitForResponse.
     */
    @Override
    public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        // A response with no echo data and a status other than OK gets the current server request
        // id as its echo data; an OK response, or one that already carries echo data, is left as
        // it is.
        if (response.getEchoData() == null && response.getTransactionStatus() != TransactionStatus.STATUS_OK) {
            LOG.info("Faulty transaction due to race condition. Adding echo data to response.");
            response.setEchoData(getServerRequestId());
        }

        // The state is switched first, and the response is then queued as a HandleCompleteResponse
        // action instead of being processed here.
        stateTransition.changeStateTo(stateFactory.createWaitForResponseState(cardExtensionData));
        stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(response));
    }

    @Override
    public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        if (response.isCancelApproved()) {
            // An approved cancel goes to WaitForResponse with no card extension data.
            stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
        } else {
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
            // Example: waitForECR finds a duplicate and queues a Cancel while the flag stays true;
            // the terminal refuses the cancel, so the additional data is sent here and the flag is
            // cleared.
            if (terminalWaitingForECR) {
                createAndSendAdditionalData(stateTransition);
            }
        }
    }

    /**
     * In case that ecrContinueOnCardInfo is enabled and external system is called
     * with new dialog asking for continue transaction or cancel transaction,
     * this function does that, into new thread.
     */
    private void verifyContinueTransaction(final CardDataResponse cardDataResponse) {
        // Same pattern as callForAuthCode: the dialog runs on its own thread, and this method
        // returns without waiting for the decision.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Blocks only the background thread until the handler decides; a false answer
                // queues a Cancel, and a true answer does nothing.
                boolean continueTransaction = continueTransactionHandler.verifyContinueTransaction(cardDataResponse);
                if (!continueTransaction) {
                    LOG.info("Canceling transaction");
                    stateProcessingQueue.putProcessQueueAction(new Cancel());
                }
            }
        });
        executor.shutdown();
    }

    /**
     * If the previous transaction is missing, not approved or not completed, it is not duplicate.
     * Otherwise compares this transaction's amounts, serviceName and pan with the previous one;
     * if all 3 comparisons succeed, the transaction is duplicate.
     *
     * @return true if current transaction is duplicate and false
     * if something is different
     */
    private boolean isDuplicateTransaction() {
        LOG.debug("Duplicate transaction control.");
        try {
            Transaction previousTransaction = transactionManagementService.getPrevious();

            if (previousTransaction == null || !previousTransaction.isApproved() || !previousTransaction.isCompleted()) {
                LOG.debug("Previous transaction is null, not approved or not completed, next is not a duplicate");
                return false;
            }

            ServerRequest previousRequest = previousTransaction.getRequest();
            // A DataAccessException from either lookup makes the check return false, so the
            // transaction is treated as not a duplicate.
            ServerRequest request = dataStore.getTransaction().getRequest();

            // The previous request's PAN is compared with the masked form of the current PAN.
            // Example: equal amounts and service names but a different card give false.
            return  request.getAmounts().equals(previousRequest.getAmounts()) &&
                    request.getServiceName().equals(previousRequest.getServiceName()) &&
                    previousRequest.getTrackData().getPan().equals(PanUtils.maskPan(request.getTrackData().getPan()));

        } catch (DataAccessException e) {
            LOG.error("prev vs curr transactions can't be duplicate-checked", e);
            return false;
        }
    }

    /**
     * Tells if the service is balance check.
     * It is to avoid checking duplicate transactions for Balance service.
     *
     * @return true if current service is Balance and false otherwise
     */
    private boolean isBalanceService() {
        String serviceName = null;
        try {
            serviceName = dataStore.getTransaction().getRequest().getServiceName();
        } catch (DataAccessException e) {
            LOG.error("Failed to get servicetype.", e);
        }
        // The constant comes first, so a null name, including one left by a failed lookup, yields
        // false instead of throwing, and the duplicate check then runs.
        return "Balance".equals(serviceName);
    }

    /**
     * Turns the checked DataAccessException into a StateException, so callers such as
     * carddataReceived and handleCompleteResponse need no catch block.
     */
    private long getServerRequestId() {
        try {
            // The request id is unboxed. A null id would throw on unboxing.
            return dataStore.getTransaction().getRequest().getId();
        } catch (DataAccessException e) {
            throw new StateException("Failed getting serverRequest", e);
        }
    }

    /**
     * Changes Request Service State and queues sending of additional data to the terminal.
     * Sets terminalWaitingForECR to false, since it has been taken care of.
     */
    private void createAndSendAdditionalData(StateTransition stateTransition) {
        // Moves to the terminal-waiting state and queues AddAdditionalData with the configured
        // multi-merchant id, isOnline false and no expire date; clearing the flag keeps a later
        // refused cancel from sending the data a second time.
        stateTransition.changeStateTo(stateFactory.createTerminalWaitingForECRState(cardExtensionData));
        stateProcessingQueue.putProcessQueueAction(new AddAdditionalData(multiMerchantId, false, additionalData, null));
        terminalWaitingForECR = false;
    }
}
