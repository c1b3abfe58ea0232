/*
 * Stateless queued action that resets the request service by calling RequestService.reset when
 * run.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class TerminalRestartedAction implements ProcessQueueAction {

    public TerminalRestartedAction() {

    }

    @Override
    public void execute(RequestService requestService) {
        requestService.reset();
    }
}
