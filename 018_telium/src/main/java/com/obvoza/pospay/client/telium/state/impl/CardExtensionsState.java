/*
 * Handles the card-extensions step of a terminal transaction. Each card data response from the
 * terminal is turned into a track for the card extensions handler, and terminal dialog input goes
 * to the additional data collector. moveAlong first blocks on cancelLock while the cancel handler
 * still waits for a cancel response; handleCancelResponse wakes it. Unless the transaction was
 * cancelled, moveAlong then either queues the additional data and waits for the ECR (card type
 * "%MPU") or moves to the request-sent state and sends a ContinueRequest. When a
 * VerificationFactory is supplied, pin bypass dialogs are routed to its forced-signature handler
 * instead of NullState.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.CardExtensionsHandler;
import com.obvoza.pospay.client.cardextensions.util.AdditionalDataCollector;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.carddata.CardDataHandler;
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
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import no.pospay.common.additionaldata.AdditionalData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This state handles card extensions, specifically it generates card data for
 * the current ongoing transaction and populated additional data.
 */
public class CardExtensionsState extends NullState {

	private static final Logger LOG = LoggerFactory.getLogger(CardExtensionsState.class);

	private StateFactory stateFactory;
	private CardDataHandler cardDataHandler;
	private CardExtensionsHandler cardExtensionsHandler;
	private DataStore dataStore;
	private MyntTerminal terminal;
	private StateProcessingQueue stateProcessingQueue;
	private AdditionalDataCollector additionalDataCollector;
	private EventDispatcher eventDispatcher;
	private TerminalCancelHandler terminalCancelHandler;
	/**
	 * Only used when the card type is "%MPU", where it is passed into the queued AddAdditionalData
	 * action.
	 */
	private String expireDate;
	private boolean waitingForCancelResponse = false;
	private boolean isCancelled = false;
	/**
	 * Monitor shared by two threads: moveAlong waits on it in cancelResponseLock, and
	 * handleCancelResponse notifies it when the cancel answer arrives.
	 */
	private Object cancelLock = new Object();
	/**
	 * When null, the pin bypass dialog methods fall back to the NullState behaviour instead of the
	 * forced-signature handler.
	 */
	private VerificationFactory verificationFactory = null;

	/**
	 * When false, cancel swaps in a cancel-request state before sending. When true, this state
	 * stays current, so the answer reaches handleCancelResponse below.
	 */
	private boolean useNewCancelResponse;

	/**
	 * Convenience constructor that passes a null VerificationFactory, so pin bypass handling is
	 * left to the superclass.
	 */
	CardExtensionsState(StateFactory stateFactory, MyntTerminal terminal, DataStore dataStore, StateProcessingQueue stateProcessingQueue,
	                    CardDataHandler cardDataHandler, CardExtensionsHandler cardExtensionsHandler, AdditionalDataCollector additionalDataCollector,
	                    String expireDate, EventDispatcher eventDispatcher, TerminalCancelHandler terminalCancelHandler, boolean useNewCancelResponse) {
		this(stateFactory, terminal, dataStore, stateProcessingQueue, cardDataHandler, cardExtensionsHandler, additionalDataCollector, expireDate, eventDispatcher,
				terminalCancelHandler, useNewCancelResponse, null);
	}

	/**
	 * @param dataStore         used to look up the merchant and the request of the current transaction
	 * @param cardDataHandler   used to generate track data from the card data returned by the terminal
	 */
	public CardExtensionsState(StateFactory stateFactory, MyntTerminal terminal, DataStore dataStore, StateProcessingQueue stateProcessingQueue,
	                           CardDataHandler cardDataHandler, CardExtensionsHandler cardExtensionsHandler, AdditionalDataCollector additionalDataCollector,
	                           String expireDate, EventDispatcher eventDispatcher, TerminalCancelHandler terminalCancelHandler, boolean useNewCancelResponse,
	                           VerificationFactory verificationFactory) {
		this.stateFactory = stateFactory;
		this.terminal = terminal;
		this.dataStore = dataStore;
		this.stateProcessingQueue = stateProcessingQueue;
		this.cardDataHandler = cardDataHandler;
		this.cardExtensionsHandler = cardExtensionsHandler;
		this.additionalDataCollector = additionalDataCollector;
		this.expireDate = expireDate;
		this.eventDispatcher = eventDispatcher;
		this.terminalCancelHandler = terminalCancelHandler;
		this.useNewCancelResponse = useNewCancelResponse;
		setState(RequestService.State.CARD_EXTENSIONS);
		this.verificationFactory=verificationFactory;
	}

	@Override
	public void carddataReceived(CardDataResponse cardDataResponse, StateTransition stateTransition) {
		LOG.debug("Recieved " + cardDataResponse.toString());

		// Each card data response is converted by the card data handler into a Track before the
		// card extensions handler receives it.
		Track generatedTrack = cardDataHandler.generateTrack(cardDataResponse);
		cardExtensionsHandler.addTrack(generatedTrack);
	}

	@Override
	public void terminalDialogInputReceived(String dialogInput, StateTransition stateTransition) {
		LOG.debug("Adding terminal dialog input " + dialogInput);
		additionalDataCollector.addTerminalDialogInput(dialogInput);
	}

	@Override
	public void moveAlong(StateTransition stateTransition, AdditionalData additionalData, CardExtensionData cardExtensionData) {
		// Waiting before the isCancelled check lets a cancel that is still in flight decide
		// whether the transaction continues.
		if (terminalCancelHandler.isWaitingForResponse()) {
			cancelResponseLock();	
		}

		// If the cancel went through, nothing is sent and the state is not changed here; the
		// cancel response has already moved the machine on.
		if (!terminalCancelHandler.isCancelled()) {
			LOG.debug("moving along");
			continueTransaction(stateTransition, additionalData, cardExtensionData);
		}
	}

	@Override
	public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher, StateTransition stateTransition) {
		if (!useNewCancelResponse) {
			// The cancel-request state is built around this state, so it has a state to return to
			// after handling the cancel answer.
			stateTransition.changeStateTo(stateFactory.createCancelRequestState(this));
		}
		terminal.sendRequest(request);
	}

	@Override
	public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
		terminalCancelHandler.reset();
		eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
		stateTransition.changeStateTo(stateFactory.createReadyState());
	}

	@Override
	public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
		// Leaves this state for the waiting state, then hands the complete response to the
		// processing queue instead of handling it inline.
		stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
		stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(response));
	}

	@Override
	public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
		// An approved cancel moves to the waiting state. A refused one only fires
		// CANCEL_NOT_ALLOWED and keeps this state, so card extensions can still continue.
		if (response.isCancelApproved()) {
			stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
		} else {
			eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
		}

		// Notifies whatever the outcome. The woken thread re-checks isWaitingForResponse, so it
		// only leaves its loop once the cancel handler reports it is no longer waiting.
		synchronized (cancelLock) {
			cancelLock.notify();
		}
	}

	@Override
	public void waitForECR(StateTransition stateTransition) {
		// Do nothing... Not a valid call in this state.
	}

	/**
	 * Falls back to merchant id 0 when the lookup fails, so callers get 0 rather than an
	 * exception.
	 */
	private int getMerchantId() {
		int merchantId = 0;
		try {
			merchantId = dataStore.getMerchant().getMerchantId();
		} catch (DataAccessException e) {
			LOG.error("Could not get merchantID from database");
		}
		return merchantId;
	}

	private void continueTransaction(StateTransition stateTransition, AdditionalData additionalData, CardExtensionData cardExtensionData) {
		// The check is case-insensitive and null-safe: a null card type code takes the else
		// branch. Only "%MPU" skips the ContinueRequest and instead switches to the
		// waiting-for-ECR state and queues the collected data.
		if (additionalData.getCardTypeCode() != null && additionalData.getCardTypeCode().equalsIgnoreCase("%MPU")) {
			stateTransition.changeStateTo(stateFactory.createTerminalWaitingForECRState(cardExtensionData));
			stateProcessingQueue.putProcessQueueAction(new AddAdditionalData(getMerchantId(), false, additionalData, expireDate));
		} else {
			// The merchant id, additional data and card extension data travel into the
			// request-sent state before the ContinueRequest is sent.
			stateTransition.changeStateTo(stateFactory.createRequestSentState(getMerchantId(), additionalData, cardExtensionData));
			terminal.sendRequest(new ContinueRequest());
		}
	}

	private void cancelResponseLock() {
		synchronized (cancelLock) {
			// The loop re-checks the condition after each wake-up. An interrupt is logged and the
			// thread goes back to waiting, so only a cleared waiting flag ends the loop.
			while (terminalCancelHandler.isWaitingForResponse()) {
				try {
					cancelLock.wait();
				} catch (InterruptedException e) {
					LOG.error("Cancel lock interupted", e.getMessage());
				}
			}
		}

	}
	
	@Override
	public void readyToStartPinBypassDialog(boolean signaturAllowed) {
		// Without a verification factory, the NullState implementation decides what happens.
		if (verificationFactory == null) {
			super.readyToStartPinBypassDialog(signaturAllowed);
			return;
		}

		if (!signaturAllowed) {
			return;
		}

		// The card check uses the current transaction's request id; a failed data store lookup
		// surfaces as a StateException from getServerRequestId.
		if (cardDataHandler.isSignaturVerificationAllowedForCard(this.getServerRequestId())) {
			try {
				// Failures while starting the asynchronous handler are only logged; the
				// transaction carries on.
				this.verificationFactory.executeAsynchForceSignatureHandler();
			} catch (InterruptedException | ExecutionException e) {
				LOG.error("Could not open Pin bypass dialog" + e.getMessage());
			}
		}
	}

	@Override
	public void closePinBypassDialog(StateTransition stateTransition) {
		if (verificationFactory == null) {
			super.closePinBypassDialog(stateTransition);
			return;
		}

		// CANCEL_INPUT_REQUEST fires only when the factory reports that it actually cancelled the
		// forced-signature handler.
		if (verificationFactory.cancelForceSignatureHandler()) {
			eventDispatcher.fireEvent(Events.CANCEL_INPUT_REQUEST);
		}
	}

	@Override
	public void forceSignatureVerificationReturned(boolean clickedSignatureOk, StateTransition stateTransition) {
			// Neither branch changes state. Only a confirmed click fires PIN_BYPASS and sends a
			// PinBypassRequest to the terminal.
			if (clickedSignatureOk) {
				LOG.info("Cashier forced pin bypass");
				eventDispatcher.fireEvent(Events.PIN_BYPASS);
				terminal.sendRequest(new PinBypassRequest());
			}else {
				LOG.info("Cashier cancelled the force signature dialog, transaction proceeds as normal." );
			}
			//transaction proceeds as normal either way
	}
	
	private long getServerRequestId() {
		try {
		  // The request id is cast to Long and unboxed. A DataAccessException is rethrown as an
		  // unchecked StateException, so callers need no checked handling.
		  return (Long) dataStore.getTransaction().getRequest().getId();	
		} catch (DataAccessException e) {
			throw new StateException("Failed getting serverRequest", e);
		}
	}
	

}
