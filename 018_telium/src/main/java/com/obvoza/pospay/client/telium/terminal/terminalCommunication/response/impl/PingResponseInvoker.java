/*
 * Wraps a ping response from the terminal in a PingDataResponse and queues a PingReceivedAction
 * with it on the state processing queue.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.telium.response.PingDataResponse;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.PingReceivedAction;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Ping Invoker for working with ping responses
 */
@Service
public class PingResponseInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(PingResponseInvoker.class);

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Override
    public void execute(Response response) {
        LOG.info("Execute in PingResponseInvoker");
        response.getData();
        // Built from the whole Response object rather than its data bytes, so the wrapper gets
        // everything the response carries.
        PingDataResponse pingDataResponse = new PingDataResponse(response);
        stateProcessingQueue.putProcessQueueAction(new PingReceivedAction(pingDataResponse));
    }
}
