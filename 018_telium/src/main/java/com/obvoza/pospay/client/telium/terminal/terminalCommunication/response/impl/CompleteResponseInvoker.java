/*
 * Handles a complete response from the terminal. It first asks the service controller to cancel
 * any open input dialog, then queues a HandleCompleteResponse action carrying the raw response.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.core.exceptions.ServiceNotRunningException;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.HandleCompleteResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Complete Response.
 */
@Service
public class CompleteResponseInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(CompleteResponseInvoker.class);

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Autowired
    private ServiceController serviceController;

    @Override
    public void execute(Response response) {
        LOG.info("Execute in CompleteResponseInvoker");

        // Input is cancelled before the action is queued, so an open dialog is closed before the
        // complete response is processed.
        try {
            serviceController.cancelInput();
        } catch (ServiceNotRunningException e) {
            // A controller that is not running is only logged; the complete response is still
            // queued below.
            LOG.error("Could not cancel input dialog " + e.getMessage());
        }
        stateProcessingQueue.putProcessQueueAction(new HandleCompleteResponse(response));
    }
}
