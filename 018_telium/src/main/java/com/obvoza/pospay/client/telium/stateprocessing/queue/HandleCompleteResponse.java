/*
 * Queued action that passes a complete terminal response to RequestService.handleCompleteResponse,
 * logging the service's toString at info level first.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandleCompleteResponse implements ProcessQueueAction {

    private static final Logger LOG = LoggerFactory.getLogger(HandleCompleteResponse.class);

    private CompleteResponse response;

    /**
     * A raw Response is wrapped in a new CompleteResponse here, while the other constructor stores
     * an existing CompleteResponse as is.
     */
    public HandleCompleteResponse(Response response) {
        this.response = new CompleteResponse(response);
    }

    public HandleCompleteResponse(CompleteResponse completeResponse) {
        this.response = completeResponse;
    }

    @Override
    public void execute(RequestService requestService) {
        LOG.info("Executing " + requestService.toString());
        requestService.handleCompleteResponse(response);
    }
}
