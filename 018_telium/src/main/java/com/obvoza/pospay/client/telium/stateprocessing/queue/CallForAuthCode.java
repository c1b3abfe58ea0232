/*
 * Queued action that asks the request service to call for an authorization code, passing the phone
 * number given at construction unchanged.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class CallForAuthCode implements ProcessQueueAction {

    private String phoneNumber;

    public CallForAuthCode(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.callForAuthCode(phoneNumber);
    }
}
