/*
 * Queued action with no state that calls RequestService.cancel when the queue consumer reaches it.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class Cancel implements ProcessQueueAction {
    public Cancel() {
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.cancel();
    }
}
