/*
 * State entered when a cancel is sent while the machine is ready, marked CANCEL. Both the
 * status-code handler and the cancel-response handler move to the wait-for-response state when the
 * cancel is accepted. Otherwise they return to ready, fire CANCELLED and release the final event.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;

/**
 * The state the <code>RequestService</code> machine is in when a cancel is
 * sent from the ready state. On OK (-1) the machine goes to the wait for
 * response state, and on NOK (-2) back to the ready state.
 * 
 * @see RequestState
 * 
 *
 */
public class CancelFromReadyState extends NullState {

    /**
     * Terminal status codes: -1 means accepted and -2 means refused; handleResponse throws for any
     * other value.
     */
    private static final long OK = -1;
    private static final long NOK = -2;

    private StateFactory stateFactory;
    private EventDispatcher eventDispatcher;

    public CancelFromReadyState(StateFactory stateFactory, EventDispatcher eventDispatcher) {
        this.stateFactory = stateFactory;
        this.eventDispatcher = eventDispatcher;
        setState(RequestService.State.CANCEL);

    }

    @Override
    public void handleResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        long responseCode = completeResponse.getResponse().getStatusCode();
        if (responseCode == OK) {
            transition.changeStateTo(stateFactory.createWaitForResponseState(null));
        } else if (responseCode == NOK) {
            // Ready is restored before the events go out, so the state is already ready when
            // CANCELLED and the final event are dispatched.
            transition.changeStateTo(stateFactory.createReadyState());
            eventDispatcher.fireEvent(Events.CANCELLED);
            eventDispatcher.releaseFinalEvent();
        } else {
            throw new IllegalArgumentException("Unknown response code received when handling cancel event. Response code: " + responseCode);
        }

    }

    @Override
    public void handleCancelResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        // The else-if repeats the check negated, so exactly one branch runs for every response.
        if (completeResponse.isCancelApproved()) {
            transition.changeStateTo(stateFactory.createWaitForResponseState(null));
        } else if (!completeResponse.isCancelApproved()) {
            transition.changeStateTo(stateFactory.createReadyState());
            eventDispatcher.fireEvent(Events.CANCELLED);
            eventDispatcher.releaseFinalEvent();
        }

    }

}
