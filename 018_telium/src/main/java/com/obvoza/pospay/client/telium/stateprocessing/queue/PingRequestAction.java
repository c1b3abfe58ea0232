/*
 * Stateless queued action that builds a fresh PingServerRequest on each run and passes it to
 * RequestService.pingServer.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.request.PingServerRequest;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class PingRequestAction implements ProcessQueueAction {

    @Override
    public void execute(RequestService requestService) {
        requestService.pingServer(new PingServerRequest());
    }
}
