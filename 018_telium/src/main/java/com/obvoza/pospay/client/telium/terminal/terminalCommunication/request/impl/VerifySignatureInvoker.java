/*
 * Takes a verification call from the terminal, decodes its bytes as a phone number string, and
 * queues a verification action on the state processing queue.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.impl;

import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.VerifyTransaction;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.RequestInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Receive Verification call
 */
@Service
public class VerifySignatureInvoker implements RequestInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(VerifySignatureInvoker.class);

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    @Override
    public void execute(byte[] data) {
        // Decoded with the platform default charset.
        String phoneNumber = new String(data);
        // An empty payload is only logged; it does not stop the verification action from being
        // queued.
        if (phoneNumber == null || phoneNumber.equals("")) {
            LOG.error("No phone number in call for authorization request");
        }
        // The outcome of verification is not returned here; it is left to the queued action.
        stateProcessingQueue.putProcessQueueAction(new VerifyTransaction(null));
    }
}
