/*
 * Handles the terminal while a TMS update runs, turns the reported update status into an event and
 * then returns to the ready state. On a communication failure it resets the cancel handler, fires
 * TECHNICAL_ERROR and also returns to ready. Other callbacks keep the behaviour inherited from
 * NullState.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TMSConnectionRunningState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(TMSConnectionRunningState.class);

    private StateFactory stateFactory;
    private EventDispatcher eventDispatcher;
    private TerminalCancelHandler terminalCancelHandler;

    public TMSConnectionRunningState(StateFactory stateFactory, EventDispatcher eventDispatcher, TerminalCancelHandler terminalCancelHandler) {
        this.stateFactory = stateFactory;
        this.eventDispatcher = eventDispatcher;
        this.terminalCancelHandler = terminalCancelHandler;
        // Set before logging, because the debug line reads the state back through getState.
        setState(RequestService.State.TMS_CONNECTION_RUNNING);
        LOG.debug("Entering telium PosClient state " + getState());
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException exception) {
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

    /**
     * Status 0 fires TMS_UPDATE_DONE. Statuses 1, 2 and 3 differ only in the logged reason and all
     * fire TMS_UPDATE_FAILED, and any other value fires no event. The move to ReadyState after the
     * switch runs in every case, so one complete response always ends this state.
     */
    @Override
    public void handleCompleteResponse(CompleteResponse completeResponse, ResponseHandler responseHandler, StateTransition stateTransition) {
        switch (completeResponse.getTmsUpdateStatus()) {
            case 0:
                LOG.info("TMS update successful");
                eventDispatcher.fireEvent(Events.TMS_UPDATE_DONE);
                break;
            case 1:
                LOG.warn("Could not connect to TMS");
                eventDispatcher.fireEvent(Events.TMS_UPDATE_FAILED);
                break;
            case 2:
                LOG.warn("Terminal not registered to TMS");
                eventDispatcher.fireEvent(Events.TMS_UPDATE_FAILED);
                break;
            case 3:
                LOG.warn("Terminal has unset offline transactions, will not connect to TMS");
                eventDispatcher.fireEvent(Events.TMS_UPDATE_FAILED);
                break;
            default:
                break;
        }
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }
}
