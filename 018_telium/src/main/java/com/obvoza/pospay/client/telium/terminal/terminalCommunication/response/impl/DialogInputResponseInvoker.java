/*
 * Parses a dialog input response from the terminal into a DialogInputResponse, logs it at debug
 * level, and queues a DialogInputReceivedAction with it.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.telium.response.DialogInputResponse;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.DialogInputReceivedAction;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DialogInputResponseInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(CompleteResponseInvoker.class);

    @Autowired
    private MyntTerminal terminal;

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Override
    public void execute(Response response) {
        LOG.info("Execute in DialogInputResponseInvoker");
        // Parsing runs here on the caller's thread, so any exception it throws reaches the caller
        // and nothing is queued.
        DialogInputResponse dialogInputResponse = new DialogInputResponse(response.getData());
        LOG.debug(dialogInputResponse.toString());
        // The action takes the parsed response, not the raw bytes.
        stateProcessingQueue.putProcessQueueAction(new DialogInputReceivedAction(dialogInputResponse));
    }
}
