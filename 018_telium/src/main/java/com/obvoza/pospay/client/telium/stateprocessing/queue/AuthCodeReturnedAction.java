/*
 * Queued action that delivers an authorization code to RequestService.authCodeReceived when run;
 * the code is stored as given, with no null or format check.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class AuthCodeReturnedAction implements ProcessQueueAction {

    private String authorizationCode;
    
    public AuthCodeReturnedAction(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
    
    @Override
    public void execute(RequestService requestService) {
        requestService.authCodeReceived(authorizationCode);
    }
}
