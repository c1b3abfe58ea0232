/*
 * Turns an IOException reported through the IOExceptionHandler callback into a CommunicationBroke
 * action on the state processing queue, so the failure is handled in order with other queued
 * actions.
 */
package com.obvoza.pospay.client.telium.stateprocessing;

import com.obvoza.pospay.client.telium.stateprocessing.queue.CommunicationBroke;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IOExceptionHandler;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InputlistenerIOExceptionHandler implements IOExceptionHandler {
    @Autowired
    StateProcessingQueue stateProcessingQueue;

    @Override
    public void handleIOException(IOException exception) {
        stateProcessingQueue.putProcessQueueAction(new CommunicationBroke(exception));
    }
}
