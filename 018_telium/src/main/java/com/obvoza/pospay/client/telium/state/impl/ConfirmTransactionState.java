/*
 * Confirms a finished transaction with the terminal, remembering the state to return to
 * afterwards. verifyTransaction opens the signature check only for a completed, non-"ManReversal"
 * transaction whose status is OK and whose id method is signature. In that case it passes the
 * response to the response handler and starts the asynchronous signature dialog, whose result
 * comes back through signatureVerificationReturned. In every other case it proceeds at once.
 * Proceeding and aborting both restore the saved state and send a ConfirmRequest with true or
 * false. A cancel here only records an approved cancel status and sends nothing to the terminal.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.commons.terminal.CancelStatus;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.core.dialog.generic.impl.VerificationFactory;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.interfaceconstants.IdMethod;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionStatus;
import com.obvoza.pospay.client.telium.request.ConfirmRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.RequestState;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmTransactionState extends NullState {

	private static final Logger LOG = LoggerFactory.getLogger(ConfirmTransactionState.class);

	/**
	 * Restored by both proceed and abort. The constructor reads its state for logging, so it must
	 * not be null.
	 */
	private RequestState returnState;
	private StateFactory stateFactory;
	private MyntTerminal terminal;
	private StateProcessingQueue stateProcessingQueue;
	private EventDispatcher eventDispatcher;
	private VerificationFactory verificationFactory;
	/**
	 * When true, the customer id is fetched from the verification factory before the response is
	 * handled.
	 */
	private boolean printCustomerId;
	private DataStore dataStore;
	private TerminalCancelHandler terminalCancelHandler;

	/**
	 * @param stateFactory           	The factory used to manipulate the state machine.
	 * @param terminal               	Where to send requests.
	 * @param returnState            	The state to return to when completing confirm transaction state.
	 * @param stateProcessingQueue		The processing queue for handling complete responses.
	 * @param eventDispatcher       	Listeners for notifying eventDispatcher about activity.
	 * @param verificationFactory		devoted to verifying signature transactions
	 * @param printCustomerId			true if customer id should be printed. 
	 */
	public ConfirmTransactionState(StateFactory stateFactory, MyntTerminal terminal, RequestState returnState, StateProcessingQueue stateProcessingQueue,
	                               VerificationFactory verificationFactory, EventDispatcher eventDispatcher, boolean printCustomerId, DataStore dataStore, TerminalCancelHandler terminalCancelHandler) {
		this.returnState = returnState;
		this.stateFactory = stateFactory;
		this.stateProcessingQueue = stateProcessingQueue;
		this.terminal = terminal;
		this.eventDispatcher = eventDispatcher;
		this.verificationFactory = verificationFactory;
		this.printCustomerId = printCustomerId;
		this.dataStore = dataStore;
		this.terminalCancelHandler = terminalCancelHandler;
		LOG.debug("Saved RequestState " + returnState.getState().name());
		setState(RequestService.State.CONFIRM_TRANSACTION);
	}

	@Override
	public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher, StateTransition stateTransition) {
		// Sends no request and keeps the current state; it only marks the cancel as approved in
		// the shared cancel handler.
		terminalCancelHandler.setCancelStatus(CancelStatus.CANCEL_STATUS_APPROVED.getValue());
	}

	@Override
	public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
		terminalCancelHandler.reset();
		eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
		stateTransition.changeStateTo(stateFactory.createReadyState());
	}

	@Override
	public void handleCompleteResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
		stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
		stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(response));
	}

	@Override
	public void handleCancelResponse(CompleteResponse response, ResponseHandler responseHandler, StateTransition stateTransition) {
		// A refused cancel only fires CANCEL_NOT_ALLOWED, so the confirmation can still go ahead.
		if (response.isCancelApproved()) {
			stateTransition.changeStateTo(stateFactory.createWaitForResponseState(null));
		} else { 
			eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
		}
	}

	@Override
	public void verifyTransaction(StateTransition stateTransition, CompleteResponse completeResponse, ResponseHandler responseHandler) {

		try {
			// Any exception from this block, including a DataAccessException, is logged and
			// swallowed. The state then stays unchanged and no ConfirmRequest is sent.
			if (isSignatureTransaction(completeResponse)) {
				// SignatureVerification is needed; let user verify the transaction first
	  			if (printCustomerId) {
					verificationFactory.getCustomerId();
				}
				// The response is handled with a null second argument before the dialog opens.
				responseHandler.handleResponse(completeResponse, null);
				// Does not block; the cashier's answer arrives later through
				// signatureVerificationReturned.
				verificationFactory.executeAsynchSignatureHandler(false);
			} else {
				LOG.info("This is not a signature transaction. Nothing to verify.");
				proceed(stateTransition);
			}
		} catch (Exception e) {
			LOG.error("Transaction aborted");
		}
	}

	private boolean isSignatureTransaction(CompleteResponse completeResponse) throws DataAccessException {
		// A manual reversal never asks for signature verification, whatever its status and id
		// method.
		if (isLastTransactionReversal()) {
			return false;
		}
		// Both enums are compared by their numeric values. For example, status OK with a
		// non-signature id method gives false, so verifyTransaction proceeds without a dialog.
		return completeResponse.getTransactionStatus().getValue() == TransactionStatus.STATUS_OK.getValue() &&
				completeResponse.getIdMethod().getValue() == IdMethod.SIGNATURE.getValue();
	}

	@Override
	public void signatureVerificationReturned(boolean clickedSignatureOk, StateTransition stateTransition) {
		if (clickedSignatureOk) {
			proceed(stateTransition);
		} else {
			abort(stateTransition);
		}
	}

	private void proceed(StateTransition stateTransition) {
		stateTransition.changeStateTo(returnState);
		// Only a confirmed transaction fires AUTHORIZATION_IN_PROGRESS; abort sends
		// ConfirmRequest(false) and fires no event.
		terminal.sendRequest(new ConfirmRequest(true));
		eventDispatcher.fireEvent(Events.AUTHORIZATION_IN_PROGRESS);
	}

	private void abort(StateTransition stateTransition) {
		stateTransition.changeStateTo(returnState);
		terminal.sendRequest(new ConfirmRequest(false));
	}
	
	private boolean isLastTransactionReversal() throws DataAccessException {
		String serviceName = null;
		try {
			// If the lookup fails, serviceName stays null and the case-insensitive comparison
			// returns false, so the transaction counts as not a reversal.
			serviceName = dataStore.getTransaction().getRequest().getServiceName();
		} catch (DataAccessException e) {
			LOG.error("Could not get transaction from database");
		}
		return "ManReversal".equalsIgnoreCase(serviceName);
	}
}
