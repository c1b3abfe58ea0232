/*
 * State entered while the PIN entry device is open, when the terminal may report card data before
 * the ECR has sent the transaction. Card data from carddataReceived is held until sendRequest.
 * sendRequest saves it, resolves the card issuer, and can start a background continue check and a
 * pin bypass dialog, then moves to the request-sent state and forwards the transaction to the
 * terminal. A complete response restarts the open-PED request in place, a cancel response returns
 * to the ready state, and cancel forwards the cancel to the terminal. The constructor blocks
 * terminal connection resets, and cancel and handleCompleteResponse lift that block around their
 * own resets.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
import com.obvoza.pospay.client.telium.request.OpenPEDRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.request.Validatable;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.tlv.TLVException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenPEDState extends NullState {

	private static final Logger LOG = LoggerFactory.getLogger(OpenPEDState.class);
	private CardDataResponse cardDataResponse;
	private CardDataHandler cardDataHandler;
	private StateFactory stateFactory;
	private com.obvoza.pospay.client.telium.terminal.MyntTerminal terminal;
	private com.obvoza.pospay.client.events.EventDispatcher eventDispatcher;
	private com.obvoza.pospay.client.data.DataStore dataStore;
	private com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue stateProcessingQueue;
	private com.obvoza.pospay.client.telium.dialog.ContinueTransactionHandler continueTransactionHandler;
	/**
	 * When true, sendRequest asks continueTransactionHandler in the background whether to go on
	 * with the card just read.
	 */
	private boolean ecrContinueOnCardInfo;
	/**
	 * Set by readyToStartPinBypassDialog and never cleared in this class, so once true it stays
	 * true for the life of this state object.
	 */
	private boolean readyToStartPinBypassDialog = false;

	private VerificationFactory verificationFactory;

	/**
	 * When false, cancel first moves to a cancel-request state built from this one; when true, the
	 * state is left unchanged and the cancel is only sent.
	 */
	private boolean useNewCancelResponse;
	private TerminalPropertiesHandler terminalPropertiesHandler;

	public OpenPEDState(StateFactory stateFactory,
			MyntTerminal terminal,
			DataStore dataStore,
			com.obvoza.pospay.client.events.EventDispatcher eventDispatcher,
			CardDataHandler cardDataHandler,
			com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue stateProcessingQueue,
			com.obvoza.pospay.client.telium.dialog.ContinueTransactionHandler continueTransactionHandler,
			boolean ecrContinueOnCardInfo,
			VerificationFactory verificationFactory,
			boolean useNewCancelResponse,
			TerminalPropertiesHandler terminalPropertiesHandler) {
		this.stateFactory = stateFactory;
		this.terminal = terminal;
		this.dataStore = dataStore;
		this.eventDispatcher = eventDispatcher;
		this.cardDataHandler = cardDataHandler;
		this.stateProcessingQueue =  stateProcessingQueue;
		this.continueTransactionHandler = continueTransactionHandler;
		this.ecrContinueOnCardInfo = ecrContinueOnCardInfo;
		this.verificationFactory = verificationFactory;
		this.useNewCancelResponse = useNewCancelResponse;
		this.terminalPropertiesHandler = terminalPropertiesHandler;
		// Blocks a connection reset while the PED is open; cancel and handleCompleteResponse later
		// call acceptConnectionResetOnNextReset to lift the block.
		terminal.preventConnectionResetOnNextReset();
		setState(RequestService.State.OPEN_PED);
	}

	@Override
	public void cancel(OutgoingRequest request, com.obvoza.pospay.client.events.EventDispatcher eventDispatcher, StateTransition stateTransition) {
		if(!useNewCancelResponse){
			// The state changes before the cancel is sent, so the terminal's reply is handled by
			// the cancel-request state and not by this one.
			stateTransition.changeStateTo(stateFactory.createCancelRequestState(this));
		}
		terminalPropertiesHandler.setPropertiesRequestSentStatus(false);
		terminal.sendRequest(request);
		terminal.acceptConnectionResetOnNextReset();
	}

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
        // Overrides NullState's refusal: an I/O failure while the PED is open is only logged, with
        // no event and no state change.
        LOG.debug("cancelAndEndService action swallowed");
    }

    @Override
	public void carddataReceived(CardDataResponse cardDataResponse, StateTransition stateTransition) {
		// Only the latest card data is kept; a second read before sendRequest replaces the first.
		this.cardDataResponse = cardDataResponse;
		eventDispatcher.fireEvent(Events.AWAITING_TOTALAMOUNT_TRANSACTION);
	}

	@Override
	public void sendRequest(TransactionCommand request, StateTransition stateTransition) {
		// Throws ClassCastException if the command does not implement Validatable.
		Validatable validatableRequest = (Validatable)request;
		if (!validatableRequest.isValid()) {
			throw new TLVException("Could not create TLV object due to invalid data in the Request");
		}
		long requestId = getRequestId();
		if (cardDataResponse != null) {
			cardDataHandler.saveBufferedCardData(cardDataResponse);

			boolean cardIssuerSet = cardDataHandler.findAndSaveCardIssuer(cardDataResponse, requestId);
			if (!cardIssuerSet) {
				// No issuer was found: the method returns without changing state or sending, so
				// this state stays in place with the card data still buffered.
				return; //error
			}
			if (ecrContinueOnCardInfo) {
				// Runs on its own thread, so the transaction below is sent without waiting; if the
				// card is rejected, a Cancel action is put on the state processing queue.
				Executors.newSingleThreadExecutor()
						.submit(new Runnable() {
							@Override
							public void run() {
								if (!continueTransactionHandler.verifyContinueTransaction(cardDataResponse)) {
									LOG.info("Canceling transaction");
									stateProcessingQueue.putProcessQueueAction(new com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel());
									return;
								}
							}
				});

			}
		}
		LOG.debug("ready to start pin bypass dialog: "+readyToStartPinBypassDialog);
		if(readyToStartPinBypassDialog && cardDataHandler.isSignaturVerificationAllowedForCard(getRequestId())
				&& cardDataHandler.isSignaturVerificationAllowedForCard(getRequestId())){
			// A failure to open the pin bypass dialog is only logged, and the transaction is still
			// sent.
			try {
				verificationFactory.executeAsynchForceSignatureHandler();
			} catch (InterruptedException | ExecutionException e) {
				LOG.error("Could not open Pin bypass dialog"+e.getMessage());
			} 
		}
		// The state changes before sending, so the terminal's response reaches the request-sent
		// state.
		stateTransition.changeStateTo(stateFactory.createRequestSentState(request.getMerchantId(),null,null));
		terminal.sendRequest(request);
	}

	@Override
	public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
		LOG.info("Resetting card data and terminal communication. Sending new request to the terminal");
		// Reset sequence: allow one reset, reset, wait one second, clear the card data, reopen
		// with OpenPEDRequest(0), then block resets again. The state object stays the same
		// throughout.
		terminal.acceptConnectionResetOnNextReset();
		terminal.resetTerminalCommunication();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupted wait is only logged, and the sequence continues.
			LOG.error(e.getMessage());
		}
		cardDataResponse = null; //allow new cardData reads
		terminal.sendRequest(new OpenPEDRequest(0));
		terminal.preventConnectionResetOnNextReset();
	}

	@Override
	public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
		eventDispatcher.fireEvent(Events.PED_CLOSED);
		stateTransition.changeStateTo(stateFactory.createReadyState());
	}

	private long getRequestId(){
		try {
			return dataStore.getTransaction().getRequest().getId();
		} catch (com.obvoza.pospay.client.data.DataAccessException e) {
			// Wraps the data-store failure, so sendRequest and its pin bypass check fail with a
			// StateException.
			throw new com.obvoza.pospay.client.telium.stateprocessing.exceptions.StateException("Failed getting serverRequest", e);
		}
	}

	@Override
	public void readyToStartPinBypassDialog(boolean pinBypassEnabled){
		// A false value leaves the flag as it was and does not clear an earlier true.
		if(!pinBypassEnabled)
			return;
		readyToStartPinBypassDialog = true;
	}
}
