/*
 * Stateless queued action that calls RequestService.startGetProperties to begin the properties
 * request.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class StartGetPropertiesAction implements ProcessQueueAction {

    @Override
    public void execute(RequestService requestService) {
        requestService.startGetProperties();
    }

}
