/*
 * Queued action that reports a ping response to the request service; only the response's success
 * flag is passed on, and the rest of the response is not forwarded.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.PingDataResponse;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class PingReceivedAction implements ProcessQueueAction {

    private PingDataResponse response;

    public PingReceivedAction(PingDataResponse response) {
        this.response = response;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.pingServerResponseReceived(response.isSuccess());
    }

}
