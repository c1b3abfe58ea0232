/*
 * Spring bean that receives the outcome of an ordinary signature verification. It passes the
 * boolean on unchanged as a VerifySignatureReturned action on the shared state processing queue.
 * It differs from the forced-signature handler only in the action type and the bean name.
 */
package com.obvoza.pospay.client.telium.signature;

import com.obvoza.pospay.client.dialog.generic.VerificationResultHandler;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.VerifySignatureReturned;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("signatureResultHandler")
public class SignatureVerificationHandler implements VerificationResultHandler {

    @Autowired
    @Qualifier("stateProcessingQueue")
    private StateProcessingQueue stateProcessingQueue;

    public void handleVerificationResult(boolean verifiedOk) {
        stateProcessingQueue.putProcessQueueAction(new VerifySignatureReturned(verifiedOk));
    }

}
