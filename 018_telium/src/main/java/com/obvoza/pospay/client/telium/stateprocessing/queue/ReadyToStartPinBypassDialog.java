/*
 * Stateless queued action that tells the request service it may start the PIN bypass dialog.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class ReadyToStartPinBypassDialog implements ProcessQueueAction {

    @Override
    public void execute(RequestService requestService) {
        requestService.readyToStartPinBypassDialog();
    }

}
