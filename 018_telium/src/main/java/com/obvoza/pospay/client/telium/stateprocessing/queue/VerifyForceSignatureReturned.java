/*
 * Queued action that, when run, hands the force-signature verification result captured at
 * construction to RequestService.forceSignatureVerificationReturned on the service it is given.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class VerifyForceSignatureReturned implements ProcessQueueAction {

    /**
     * Fixed by the constructor and passed on unchanged each time execute runs.
     */
    private boolean verifyOk;

    public VerifyForceSignatureReturned(boolean verifyOk) {
        this.verifyOk = verifyOk;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.forceSignatureVerificationReturned(verifyOk);
    }
}
