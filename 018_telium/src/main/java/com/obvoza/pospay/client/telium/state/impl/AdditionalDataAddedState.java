/*
 * State entered after extra data has been queued for the terminal, marked ADD_ADDITIONAL_DATA. A
 * status of -1 moves the machine on to the terminal-waiting-for-ECR state and queues a Continue
 * action. Complete responses and approved cancel responses move it to the wait-for-response state.
 * A cancel request is deferred by queueing a Cancel action, and a broken connection resets the
 * cancel handler and returns to ready. Events this class does not override are left to NullState.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.state.StateTransition;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Continue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The state that the <code>Terminal</code> is in when a filter has added data
 * that the terminal must wait for another event when sending.
 * 
 *
 */
public class AdditionalDataAddedState extends NullState {

    private static final Logger LOG = LoggerFactory.getLogger(AdditionalDataAddedState.class);

    /**
     * Status code the terminal returns when the added data was accepted; handleResponse rejects
     * every other code.
     */
    private static final long OK = -1;

    private StateFactory stateFactory;
    private StateProcessingQueue stateProcessingQueue;
    private EventDispatcher eventDispatcher;
    private CardExtensionData cardExtensionData;
    private TerminalCancelHandler terminalCancelHandler;

    /**
     * Constructor.
     * 
     * @param stateFactory The factory to create the next state
     * @param stateProcessingQueue The state processing queue
     */
    public AdditionalDataAddedState(StateFactory stateFactory, StateProcessingQueue stateProcessingQueue, EventDispatcher eventDispatcher,
            CardExtensionData cardExtensionData, TerminalCancelHandler terminalCancelHandler) {
        this.stateFactory = stateFactory;
        this.stateProcessingQueue = stateProcessingQueue;
        this.eventDispatcher = eventDispatcher;
        this.cardExtensionData = cardExtensionData;
        this.terminalCancelHandler = terminalCancelHandler;
        setState(RequestService.State.ADD_ADDITIONAL_DATA);
    }

    @Override
    public void handleResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        long responseCode = completeResponse.getResponse().getStatusCode();
        LOG.debug(completeResponse.toString());
        LOG.debug("responseCode: " + responseCode);
        // The new state is set before Continue is queued, so that when the queued action is taken
        // up the machine is already in the terminal-waiting-for-ECR state.
        if (responseCode == OK) {
            transition.changeStateTo(stateFactory.createTerminalWaitingForECRState(cardExtensionData));
            stateProcessingQueue.putProcessQueueAction(new Continue());
        } else {
            // Any code other than -1, for example -2, is not handled here and reaches the caller
            // as an unchecked exception, with no state change made.
            throw new IllegalArgumentException("Unknown response code received when handling add additional data event. Response code: " + responseCode);
        }

    }

    @Override
    public void handleCompleteResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        // The response is not processed in this state. The machine moves to the wait-for-response
        // state, which carries the card extension data, and the response is queued again so that
        // state handles it.
        transition.changeStateTo(stateFactory.createWaitForResponseState(this.cardExtensionData));
        stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(completeResponse));
    }

    @Override
    public void handleCancelResponse(CompleteResponse completeResponse, ResponseHandler handler, StateTransition transition) {
        // An approved cancel moves the machine to the wait-for-response state. A refused cancel
        // keeps this state and only tells listeners that cancelling is not allowed.
        if (completeResponse.isCancelApproved()) {
            transition.changeStateTo(stateFactory.createWaitForResponseState(this.cardExtensionData));
        } else {
            eventDispatcher.fireEvent(Events.CANCEL_NOT_ALLOWED);
        }
    }

    @Override
    public void cancel(OutgoingRequest cancelRequest, EventDispatcher senderDispatcher, StateTransition transition) {
        // The cancel is not sent from here. After a 50 ms pause a Cancel action is queued instead,
        // and the given request, dispatcher and transition go unused. An interrupt during the
        // pause is ignored.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {

        }
        this.stateProcessingQueue.putProcessQueueAction(new Cancel());
    }

    @Override
    public void cancelAndEndService(StateTransition stateTransition, IOException cause) {
        // On a lost connection the cancel handler is reset, a technical error is reported, and a
        // fresh ready state ends the service.
        terminalCancelHandler.reset();
        eventDispatcher.fireEvent(Events.TECHNICAL_ERROR);
        stateTransition.changeStateTo(stateFactory.createReadyState());
    }

}
