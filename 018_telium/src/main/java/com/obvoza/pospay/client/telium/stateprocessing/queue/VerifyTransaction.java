/*
 * Queued action carrying a CompleteResponse; when the queue runs it, that response is passed to
 * RequestService.verifyTransaction on the given service.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class VerifyTransaction implements ProcessQueueAction {

    /**
     * Kept exactly as given, including null; this class never inspects it.
     */
    private CompleteResponse response;

    public VerifyTransaction(CompleteResponse response) {
        this.response = response;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.verifyTransaction(response);
    }
}
