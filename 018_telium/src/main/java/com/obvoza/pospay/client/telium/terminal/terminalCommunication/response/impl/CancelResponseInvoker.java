/*
 * Turns a cancel response from the terminal into a CancelResponse action on the state processing
 * queue, together with the terminal cancel handler.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.CancelResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CancelResponseInvoker implements ResponseInvoker {

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Autowired
    TerminalCancelHandler terminalCancelHandler;

    @Override
    public void execute(Response response) {
        // The handler is passed into the action instead of being called here, so any cancel
        // handling happens when the queue runs the action.
        stateProcessingQueue.putProcessQueueAction(new CancelResponse(response, terminalCancelHandler));
    }
}
