/*
 * Parses a properties response from the terminal into a PropertiesResponse, logs it at debug
 * level, and queues a PropertiesReceivedAction with it.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.telium.response.PropertiesResponse;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.PropertiesReceivedAction;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class PropertiesResponseInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(PropertiesResponseInvoker.class);

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Override
    public void execute(Response response) {
        LOG.info("Execute in PropertiesResponseInvoker");
        // Parsing runs on the caller's thread, so any exception it throws reaches the caller and
        // nothing is queued.
        PropertiesResponse propertiesResponse = new PropertiesResponse(response.getData());
        LOG.debug(propertiesResponse.toString());
        // The queued action carries the parsed properties; the raw bytes are not kept here.
        stateProcessingQueue.putProcessQueueAction(new PropertiesReceivedAction(propertiesResponse));
    }
}
