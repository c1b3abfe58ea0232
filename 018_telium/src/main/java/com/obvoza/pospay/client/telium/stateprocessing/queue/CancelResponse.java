/*
 * Queued action that reports the outcome of a cancel request. It wraps the raw terminal response
 * in a CompleteResponse, and on execution records an approved or declined status on the cancel
 * handler before passing the response to the request service.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.commons.terminal.CancelStatus;
import com.obvoza.pospay.client.core.TerminalCancelHandler;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class CancelResponse implements ProcessQueueAction {

    private CompleteResponse response;
    private TerminalCancelHandler terminalCancelHandler;
    
    public CancelResponse(Response response, TerminalCancelHandler terminalCancelHandler) {
        this.response = new CompleteResponse(response);
        this.terminalCancelHandler = terminalCancelHandler;
    }
    
    @Override
    public void execute(RequestService requestService) {
    	
    	// The status is set on the handler before handleCancelResponse runs, and any response that
    	// is not cancel-approved is recorded as declined.
    	int cancelStatus = response.isCancelApproved() ? CancelStatus.CANCEL_STATUS_APPROVED.getValue() : CancelStatus.CANCEL_STATUS_DECLINED.getValue();
    	
        terminalCancelHandler.setCancelStatus(cancelStatus);
        requestService.handleCancelResponse(response);
    }
}
