/*
 * Parses a data dump response from the terminal into a TerminalFileResponse and queues a
 * DataDumpReceivedAction with it on the state processing queue.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.response.TerminalFileResponse;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.DataDumpReceivedAction;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Data Dump Response Invoker
 */
@Service
public class DataDumpResponseInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(DataDumpResponseInvoker.class);

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Override
    public void execute(Response response) {
        LOG.info("Execute in DataDumpResponseInvoker");
        // Parsing runs on the caller's thread, and any exception it throws propagates with nothing
        // queued.
        TerminalFileResponse terminalFileResponse = new TerminalFileResponse(response.getData());
        stateProcessingQueue.putProcessQueueAction(new DataDumpReceivedAction(terminalFileResponse));
    }
}
