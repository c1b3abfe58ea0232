/*
 * Handles what the terminal sends while it reads a card. The request given at construction picks
 * the path. With none, the card data is buffered and its masked PAN is handed to the
 * ResponseProvider on a separate thread. With one, the issuer is looked up; when it is found, the
 * stored server request goes to the host through ServerAccess, and the result and its receipts are
 * saved in the DataStore before an event reports the outcome. Cancels follow the same two-mode
 * switch as the wait-for-response state. Complete responses, approved cancels and communication
 * failures each end in the ready state.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionsHandler;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.FinancialUtils;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.receipt.ReceiptBuilder;
import com.obvoza.pospay.client.receipt.ReceiptUtils;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request state entered when the terminal is asked to read a card. Without a request (card info)
 * the card read is handed to the POS; with one (loyalty cash) the stored request is sent to the
 * host for the loyalty card read. Either way the state returns to ready.
 */
public class WaitingForCardDataState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(WaitingForCardDataState.class);

    private StateFactory stateFactory;
    private MyntTerminal terminal;
    private ResponseProvider responseProvider;
    private StateProcessingQueue stateProcessingQueue;
    private EventDispatcher eventDispatcher;
    private DataStore dataStore;
    private CardExtensionsHandler cardExtensionsHandler;
    private ServerAccess serverAccess;
    private CardDataHandler cardDataHandler;
    private FinancialUtils financialUtils;
    private ReceiptUtils receiptUtils;
    private ReceiptBuilder receiptBuilder;
    /**
     * Null for a plain card read; otherwise the POS request whose merchant id is used when the
     * loyalty request is sent to the host.
     */
    private PosPayRequest request;
    /**
     * When false, a cancel first switches to the cancel request state built around this one; when
     * true, the cancel answer comes to handleCancelResponse here.
     */
    private boolean useNewCancelResponse;
    /**
     * Reset when an approved cancel or a communication failure ends the read.
     */
    private TerminalCancelHandler terminalCancelHandler;

    public WaitingForCardDataState(StateFactory stateFactory, MyntTerminal terminal, ResponseProvider responseProvider,
                                   StateProcessingQueue stateProcessingQueue, EventDispatcher eventDispatcher, DataStore dataStore,
                                   CardExtensionsHandler cardExtensionsHandler, ServerAccess serverAccess, CardDataHandler cardDataHandler,
                                   FinancialUtils financialUtils, ReceiptUtils receiptUtils, ReceiptBuilder receiptBuilder,
                                   PosPayRequest request, boolean useNewCancelResponse, TerminalCancelHandler terminalCancelHandler) {
        this.stateFactory = stateFactory;
        this.terminal = terminal;
        this.responseProvider = responseProvider;
        this.stateProcessingQueue = stateProcessingQueue;
        this.eventDispatcher = eventDispatcher;
        this.dataStore = dataStore;
        this.cardExtensionsHandler = cardExtensionsHandler;
        this.serverAccess = serverAccess;
        this.cardDataHandler = cardDataHandler;
        this.financialUtils = financialUtils;
        this.receiptUtils = receiptUtils;
        this.receiptBuilder = receiptBuilder;
        this.request = request;
        this.useNewCancelResponse = useNewCancelResponse;
        this.terminalCancelHandler = terminalCancelHandler;
        // WAITING_FOR_CARD_DATA is the state the stop card token service checks for before it
        // queues a Cancel.
        setState(RequestService.State.WAITING_FOR_CARD_DATA);
    }

    @Override
    public void carddataReceived(final CardDataResponse cardDataResponse, StateTransition stateTransition) {
        if (request == null) {
            // The full card data is kept by the CardDataHandler; only the masked PAN goes to the
            // POS. The state is set to ready before the response is offered.
            cardDataHandler.saveBufferedCardData(cardDataResponse);
            stateTransition.changeStateTo(stateFactory.createReadyState());
            // The response waits until the POS picks it up, so it is provided off the queue thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The masked PAN is provided together with the fixed code 1902.
                    responseProvider.provideResponse(cardDataResponse.getMaskedPan(), 1902);
                }
            });
            // shutdown does not wait: the task still runs, and the executor's thread ends after
            // it.
            executor.shutdown();
        } else {
            // The read event is fired before the issuer lookup, so it is sent even when the card
            // turns out unknown.
            eventDispatcher.fireEvent(Events.LOYALTY_CARD_READ);
            // A DataAccessException here ends the call as a StateException before any issuer
            // lookup.
            long serverRequestId = getServerRequestId();
            // An unknown card fires its event and queues a cancel, which ends this state.
            if (cardDataHandler.findAndSaveCardIssuer(cardDataResponse, serverRequestId)) {
                // The host call runs on this thread, and the state goes to ready after it whatever
                // the outcome, because sendLoyaltyCash reports the failures it catches as events
                // instead of throwing them.
                sendLoyaltyCash(serverRequestId);
                stateTransition.changeStateTo(stateFactory.createReadyState());
            }
        }
    }

    /**
     * Sends the stored request with the loyalty card to the host and stores the outcome with its
     * receipts.
     */
    private void sendLoyaltyCash(long serverRequestId) {
        // prepare and the finish in the finally block bracket the host call, so finish runs on
        // success and on each caught or uncaught failure.
        serverAccess.prepare();
        try {
            // The request is read back by id, and the host is called with the merchant id of the
            // POS request held by this state.
            ServerRequest serverRequest = dataStore.getRequest(serverRequestId);
            ServerResponse serverResponse = serverAccess.executeFinancial(serverRequest, request.getMerchantId());

            // The transaction is saved once with the outcome and again with the receipts, so the
            // outcome is already stored if receipt creation throws.
            Transaction transaction = dataStore.getTransaction();
            transaction.setRequest(serverRequest);
            transaction.setResponse(serverResponse);
            // Approved only for an AcquirerResponse whose response code equals
            // RESPCODE_SUCCESSFULL; any other ServerResponse type counts as not approved.
            boolean approved = serverResponse instanceof AcquirerResponse
                    && AcquirerResponse.RESPCODE_SUCCESSFULL.equals(((AcquirerResponse) serverResponse).getResponseCode());
            transaction.setApproved(approved);
            transaction.setCompleted(true);
            dataStore.save(transaction);

            // The first print text of the receipt response becomes the customer receipt and the
            // second the merchant receipt.
            ResponseVo receipt = receiptUtils.createReceiptResponse(transaction, 1, 0);
            transaction.setCustomerReceipt(receipt.getResponseDataPr1());
            transaction.setMerchantReceipt(receipt.getResponseDataPr2());
            dataStore.save(transaction);

            // Fired only after both saves succeed: 1709 when approved, 1511 otherwise.
            eventDispatcher.fireEvent(approved ? 1709 : 1511);
        } catch (TransactionException e) {
            // A TransactionException carries its own event id, which is fired as it is;
            // communication and data access failures are reported as TECHNICAL_ERROR instead.
            LOG.error("Loyalty cash failed: " + e.getEventId(), e);
            eventDispatcher.fireEvent(e.getEventId());
        } catch (CommunicationException | DataAccessException e) {
            LOG.error("Loyalty cash failed", e);
            eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        } finally {
            serverAccess.finish();
        }
    }

    @Override
    public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher, StateTransition stateTransition) {
        // With useNewCancelResponse off, the state changes to the cancel request state before the
        // request is sent; with it on, the request is sent from this state.
        if (!useNewCancelResponse) {
            stateTransition.changeStateTo(stateFactory.createCancelRequestState(this));
        }
        terminal.sendRequest(request);
    }

    @Override
    public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        // An approved cancel ends the read: tracking is reset and the state returns to ready. A
        // refused one only fires CANCEL_NOT_ALLOWED, and the read goes on.
        if (response.isCancelApproved()) {
            terminalCancelHandler.reset();
            stateTransition.changeStateTo(stateFactory.createReadyState());
        } else {
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
        }
    }

    /**
     * A transaction answer while a card is read goes to the response handler (card info answers
     * the POS with the sync event) and ends the read.
     */
    @Override
    public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
        // No card extension data is passed on this path, unlike in the wait-for-response state.
        responseHandler.handleResponse(response, null);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        // The IOException is not used: cancel tracking is reset, TECHNICAL_ERROR is fired and the
        // state returns to ready.
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    /**
     * A DataAccessException becomes an unchecked StateException, written out in full because it is
     * not imported here.
     */
    private long getServerRequestId() {
        try {
            return dataStore.getTransaction().getRequest().getId();
        } catch (DataAccessException e) {
            throw new com.obvoza.pospay.client.telium.stateprocessing.exceptions.StateException("Failed getting serverRequest", e);
        }
    }
}
