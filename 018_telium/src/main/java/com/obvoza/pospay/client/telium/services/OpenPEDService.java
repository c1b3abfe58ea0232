/*
 * Starts the PIN-before-amount flow and returns without waiting for it to finish. start registers
 * OpenPEDResponseHandler with DelegatingResponseHandler, sends a properties request to the
 * terminal and marks it as sent, then queues an OpenPEDAction. The sent flag is shared with
 * TeliumService.start, which skips its own properties request when pinBeforeAmount is on and the
 * flag is set, and clears the flag afterwards.
 */
package com.obvoza.pospay.client.telium.services;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.PospayService;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.utils.IConfigHelper;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.impl.DelegatingResponseHandler;
import com.obvoza.pospay.client.telium.response.impl.OpenPEDResponseHandler;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.OpenPEDAction;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpenPEDService implements PospayService{

    private static final Logger LOG = LoggerFactory.getLogger(OpenPEDService.class);

    @Autowired
    private StateProcessingQueue stateProcessingQueue;
    @Autowired
    private IConfigHelper configHelper;
    @Autowired
    protected MyntTerminal terminal;
    @Autowired
    protected DelegatingResponseHandler delegatingResponseHandler;

    @Autowired
    protected OpenPEDResponseHandler openPEDResponseHandler;

    @Autowired
    TerminalPropertiesHandler terminalPropertiesHandler;



    @Override
    public Object start(PosPayRequest posPayRequest) throws TransactionException {
        // Registered under the fixed key 0L rather than a server request id, unlike
        // TeliumService.performTransaction.
        delegatingResponseHandler.register(0L, openPEDResponseHandler);
        sendGetPropertiesRequestToTerminal();
        LOG.debug("pinBeforeAmount=true, start OpenPEDService");
        // Only queued here; start does not wait for the action, and it always returns 0.
        stateProcessingQueue.putProcessQueueAction(new OpenPEDAction());
        return 0;
    }

    @Override
    public void stop() throws Exception {

    }

    /**
     * Holds no state of its own, so reset only resets terminal communication.
     */
    public void reset() {
        LOG.debug("OpenPEDService:reset()");
        terminal.resetTerminalCommunication();
    }


    /**
     * Marks the request as sent after sending, so a later TeliumService.start with pinBeforeAmount
     * on does not send it again.
     */
    private void sendGetPropertiesRequestToTerminal(){
        LOG.debug("Sending get properteis request to terminal");
        terminalPropertiesHandler.sendPropertiesRequest();
        terminalPropertiesHandler.setPropertiesRequestSentStatus(true);
    }
}
