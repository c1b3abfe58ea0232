/*
 * One unit of work that the queue runs against a RequestService.
 */
package com.obvoza.pospay.client.telium.stateprocessing;

import com.obvoza.pospay.client.telium.RequestService;

public interface ProcessQueueAction {
    public void execute(RequestService requestService);
}
