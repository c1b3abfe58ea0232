/*
 * Queued action that sends a transaction command through RequestService.sendRequest when the
 * consumer reaches it, so commands go out in queue order.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class SendRequest implements ProcessQueueAction {
    private TransactionCommand request;

    public SendRequest(TransactionCommand request) {
        this.request = request;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.sendRequest(request);
    }
}
