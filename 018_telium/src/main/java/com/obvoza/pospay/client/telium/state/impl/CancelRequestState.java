/*
 * State entered after a cancel request has been sent while another state was active, marked
 * CANCEL. It remembers that parent state. On status -1 the machine moves to wait-for-response and
 * the cancel handler records approval; on -2 it goes back to the parent, fires CANCEL_NOT_ALLOWED
 * and records a decline. A complete response that arrives first takes over from the cancel and is
 * re-queued for the wait-for-response state.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.commons.terminal.CancelStatus;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.RequestState;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The state that the <code>Terminal</code> is in when a TerminalManagementEvent
 * Cancel was sent to the terminal.
 * 
 *
 */
public class CancelRequestState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(CancelRequestState.class);

    private static final long OK = -1;
    private static final long NOK = -2;

    private StateFactory stateFactory;
    /**
     * Parent to restore when the terminal refuses the cancel. It must not be null, because the
     * constructor reads its state name for logging.
     */
    private RequestState requestState;
    private EventDispatcher eventDispatcher;
    private StateProcessingQueue stateProcessingQueue;
    private TerminalCancelHandler terminalCancelHandler;

    /**
     * Constructor.
     * 
     * @param stateFactory The factory to create the next state
     * @param parentState The state that should be returned to when finishing this
     * state (is dependent on the state that started the request).
     * @param eventDispatcher The dispatcher to use when sending outgoing events
     * @param stateProcessingQueue The queue used to process incoming responses
     * @param terminalCancelHandler
     */
    public CancelRequestState(StateFactory stateFactory, RequestState parentState, EventDispatcher eventDispatcher, StateProcessingQueue stateProcessingQueue,
            TerminalCancelHandler terminalCancelHandler) {
        this.requestState = parentState;
        this.stateFactory = stateFactory;
        this.eventDispatcher = eventDispatcher;
        this.stateProcessingQueue = stateProcessingQueue;
        this.terminalCancelHandler = terminalCancelHandler;
        LOG.debug("Saved RequestState " + this.requestState.getState().name());
        setState(RequestService.State.CANCEL);
    }

    @Override
    public void handleResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        long responseCode = completeResponse.getResponse().getStatusCode();
        // Accepted: the state changes before the handler records CANCEL_STATUS_APPROVED.
        if (responseCode == OK) {
            transition.changeStateTo(stateFactory.createWaitForResponseState(null));
            terminalCancelHandler.setCancelStatus(CancelStatus.CANCEL_STATUS_APPROVED.getValue());
        } else if (responseCode == NOK) {
            LOG.debug("Setting RequestState back to " + this.requestState.getState().name());
            // Refused: the parent state object itself is reinstated rather than a new one, so
            // whatever it held before the cancel is kept.
            transition.changeStateTo(this.requestState);
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
            terminalCancelHandler.setCancelStatus(CancelStatus.CANCEL_STATUS_DECLINED.getValue());
        } else {
            // Any code other than -1 and -2 throws, and this state stays in place because no
            // transition has happened yet.
            throw new IllegalArgumentException("Unknown response code received when handling cancel event. Response code: " + responseCode);
        }
    }

    @Override
    public void handleCompleteResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        LOG.info("Receieved complete response while waiting for a cancel response");
        // The cancel reply is no longer awaited; the response is re-queued so the
        // wait-for-response state processes it.
        transition.changeStateTo(stateFactory.createWaitForResponseState(null));
        stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(completeResponse));
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException cause) {
        // An OpenPEDState parent reports PED_CLOSED instead of a technical error. In either case
        // the cancel handler is reset and the machine returns to ready.
        if (requestState instanceof OpenPEDState) {
            eventDispatcher.fireEvent(Events.PED_CLOSED);
        } else {
            eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        }
        terminalCancelHandler.reset();
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }
}
