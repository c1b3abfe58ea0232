/*
 * Stateless queued action that sends a new OpenPEDRequest, built with the argument 0, through
 * RequestService.sendRequest when run.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.request.OpenPEDRequest;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class OpenPEDAction implements ProcessQueueAction {

    @Override
    public void execute(RequestService requestService) {
        requestService.sendRequest(new OpenPEDRequest(0));
    }

}
