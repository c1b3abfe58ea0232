/*
 * Queued action for a broken terminal link that passes the stored IOException to
 * RequestService.cancelAndEndService when run; InputlistenerIOExceptionHandler enqueues it.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

import java.io.IOException;

public class CommunicationBroke implements ProcessQueueAction {
    private IOException ioException;
    
    public CommunicationBroke(IOException ioException) {
        this.ioException = ioException;
    }
    
    @Override
    public void execute(RequestService requestService) {
        requestService.cancelAndEndService(ioException);
    }
}
