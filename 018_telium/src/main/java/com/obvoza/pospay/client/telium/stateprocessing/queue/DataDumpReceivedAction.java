/*
 * Queued action that delivers a received terminal file response to
 * RequestService.dataDumpReceived, so the data dump result is handled on the queue consumer thread
 * in turn with other actions.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.TerminalFileResponse;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class DataDumpReceivedAction implements ProcessQueueAction {
    private TerminalFileResponse terminalFileResponse;

    public DataDumpReceivedAction(TerminalFileResponse terminalFileResponse) {
        this.terminalFileResponse = terminalFileResponse;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.dataDumpReceived(terminalFileResponse);
    }
}
