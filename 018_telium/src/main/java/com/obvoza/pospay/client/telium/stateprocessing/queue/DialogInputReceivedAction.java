/*
 * Queued action that forwards the terminal's dialog input to the request service.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.DialogInputResponse;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class DialogInputReceivedAction implements ProcessQueueAction {
    private DialogInputResponse dialogInputResponse;

    public DialogInputReceivedAction(DialogInputResponse dialogInputResponse) {
        this.dialogInputResponse = dialogInputResponse;
    }

    @Override
    public void execute(RequestService requestService) {
        // Only the value from getDialogInput is passed on and the rest of the response is dropped;
        // a null response fails here, not at construction.
        requestService.terminalDialogInputReceived(dialogInputResponse.getDialogInput());
    }

}
