/*
 * Stateless queued action whose execute only calls RequestService.waitForECR on the service passed
 * in, so one instance holds nothing between runs.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class WaitForECR implements ProcessQueueAction {

    @Override
    public void execute(RequestService requestService) {
        requestService.waitForECR();
    }
}
