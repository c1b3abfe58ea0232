/*
 * Handles a wait-for-ECR call from the terminal, which must carry no data. A valid call starts a
 * background task that drains the generic input request executor and then queues a WaitForECR
 * action.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestExecutor;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.WaitForECR;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Wait for ECR attempt.
 */
@Service
public class WaitForECRInvoker implements ResponseInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(WaitForECRInvoker.class);
    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;
    @Autowired
    private GenericInputRequestExecutor genericInputRequestExecutor;

    @Override
    public void execute(Response response) {
        LOG.info("Execute in WaitForECRInvoker");
        byte[] data = response.getData();
        // Null or empty data is accepted. Any other data is logged in hex and an
        // IllegalArgumentException reaches the caller, with nothing drained or queued.
        if ((data != null) && (data.length != 0)) {
            LOG.error("WaitForECR call contained data: " + new String(Hex.encodeHex(data)).toUpperCase());
            throw new IllegalArgumentException();
        }
        // Each call makes a new executor, shut down once its task is submitted. The drain runs first and the
        // WaitForECR is queued after it, both off the caller's thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                genericInputRequestExecutor.drain();
                stateProcessingQueue.putProcessQueueAction(new WaitForECR());
            }
        });
        // shutdown does not block, so execute returns while drain may still be running, and the
        // thread ends once the task completes.
        executor.shutdown();
    }
}
