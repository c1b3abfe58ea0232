/*
 * Queued action that, when run, reports the signature verification result captured at construction
 * through RequestService.signatureVerificationReturned.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class VerifySignatureReturned implements ProcessQueueAction {

    /**
     * Set once by the constructor and read each time execute runs.
     */
    private boolean verifyOk;

    public VerifySignatureReturned(boolean verifyOk) {
        this.verifyOk = verifyOk;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.signatureVerificationReturned(verifyOk);
    }
}
