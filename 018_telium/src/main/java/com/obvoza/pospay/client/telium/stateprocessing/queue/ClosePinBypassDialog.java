/*
 * Stateless queued action that asks the request service to close the PIN bypass dialog when run.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class ClosePinBypassDialog implements ProcessQueueAction {

    @Override
    public void execute(RequestService requestService) {
        requestService.closePinBypassDialog();
    }

}
