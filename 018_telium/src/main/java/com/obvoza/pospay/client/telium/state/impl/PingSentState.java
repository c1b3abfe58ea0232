/*
 * State held while a ping is outstanding. The ping result or an I/O failure fires the matching
 * event and returns to the ready state, while a cancel is answered with NOTHING_TO_CANCEL and this
 * state is kept.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.commons.terminal.CancelStatus;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.state.StateTransition;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingSentState extends NullState {

	private static final Logger LOG = LoggerFactory.getLogger(PingSentState.class);
	private StateFactory stateFactory;
	private EventDispatcher eventDispatcher;
	private TerminalCancelHandler terminalCancelHandler;

	public PingSentState(StateFactory stateFactory, EventDispatcher eventDispatcher, TerminalCancelHandler terminalCancelHandler) {
		this.stateFactory = stateFactory;
		this.eventDispatcher = eventDispatcher;
		this.terminalCancelHandler = terminalCancelHandler;
		setState(RequestService.State.PING_SENT);
	}

	@Override
	public void cancel(OutgoingRequest request, EventDispatcher eventDispatcher, StateTransition stateTransition) {
		// Uses the dispatcher passed in, not the field, and makes no state change.
		eventDispatcher.fireEvent(Events.NOTHING_TO_CANCEL);
		terminalCancelHandler.setCancelStatus(CancelStatus.NOTHING_TO_CANCEL.getValue());
	}

	@Override
	public void cancelAndEndService(StateTransition stateTransition, IOException ioException) {
		// Clears the cancel status before reporting a technical error and returning to ready.
		terminalCancelHandler.reset();
		eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
		stateTransition.changeStateTo(stateFactory.createReadyState());
	}

	@Override
	public void pingServerResponseReceived(boolean success, StateTransition stateTransition){
		if(success){
			eventDispatcher.fireEvent(Events.APPROVED_PING);
			LOG.info("Ping approved");
		} else{
			eventDispatcher.fireEvent(Events.PING_FAILED);
			LOG.info("Ping failed");
		}
		// Both outcomes end here, so a failed ping also returns to the ready state.
		stateTransition.changeStateTo(stateFactory.createReadyState());
	}
}
