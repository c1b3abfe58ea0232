/*
 * Queued action that delivers a received properties response unchanged to
 * RequestService.propertiesReceived, so it is processed on the queue consumer thread in order with
 * other queued actions.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.PropertiesResponse;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class PropertiesReceivedAction implements ProcessQueueAction {
    private PropertiesResponse propertiesResponse;

    public PropertiesReceivedAction(PropertiesResponse propertiesResponse) {
        this.propertiesResponse = propertiesResponse;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.propertiesReceived(propertiesResponse);
    }
}
