/*
 * Passes a transaction command response from the terminal to the state processing queue, wrapped
 * as a TransactionCommandResponse action, with no parsing here.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.TransactionCommandResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class TransactionCommandResponseInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(TransactionCommandResponseInvoker.class);

    @Autowired
    @Qualifier("stateProcessingQueue")
    private StateProcessingQueue stateProcessingQueue;

    @Override
    public void execute(Response response) {
        LOG.info("Execute in TransactionCommandResponseInvoker");
        // The whole Response is handed on unparsed, so any reading of its data happens when the
        // action runs.
        stateProcessingQueue.putProcessQueueAction(new TransactionCommandResponse(response));
    }
}
