/*
 * Queued action that wraps a raw terminal response in a CompleteResponse and passes it to
 * RequestService.handleResponse, logging the service's toString at info level first.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionCommandResponse implements ProcessQueueAction {

    private static final Logger LOG = LoggerFactory.getLogger(TransactionCommandResponse.class);

    private CompleteResponse response;

    /**
     * Wrapping happens at construction, not in execute.
     */
    public TransactionCommandResponse(Response response) {
        this.response = new CompleteResponse(response);
    }

    @Override
    public void execute(RequestService requestService) {
        LOG.info("Executing " + requestService.toString());
        requestService.handleResponse(response);
    }
}
