/*
 * Queued action that starts a TMS connection by passing its ManimanCommand to
 * RequestService.startTMSConnection, logging the request service's toString at info level first.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartTMSConnectionAction implements ProcessQueueAction {

    private static final Logger LOG = LoggerFactory.getLogger(StartTMSConnectionAction.class);

    private ManimanCommand request;

    public StartTMSConnectionAction(ManimanCommand request) {
        this.request = request;
    }

    @Override
    public void execute(RequestService requestService) {
        // The log line shows the request service, not the command being sent.
        LOG.info("Executing " + requestService.toString());
        requestService.startTMSConnection(request);
    }
}
