/*
 * Spring bean that receives the outcome of a forced-signature verification. It does not act on the
 * result directly: it wraps the result in a VerifyForceSignatureReturned action and puts it on the
 * shared state processing queue, so the result enters the state machine through the same queue as
 * the other state actions.
 */
package com.obvoza.pospay.client.telium.signature;

import com.obvoza.pospay.client.dialog.generic.VerificationResultHandler;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.VerifyForceSignatureReturned;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("forceSignatureResultHandler")
public class ForceSignatureVerificationHandler implements VerificationResultHandler {

    @Autowired
    @Qualifier("stateProcessingQueue")
    private StateProcessingQueue stateProcessingQueue;

    public void handleVerificationResult(boolean verifyOk) {
        stateProcessingQueue.putProcessQueueAction(new VerifyForceSignatureReturned(verifyOk));
    }

}
