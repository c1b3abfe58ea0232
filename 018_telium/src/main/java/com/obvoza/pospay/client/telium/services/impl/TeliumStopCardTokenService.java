package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.PospayService;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stops a quiet card read. While the card token service runs, the service controller cancels it
 * when this service is requested; run on its own, this service cancels a card read the terminal is
 * still waiting for. It is no Telium service, as those first ask the terminal for its properties,
 * which a terminal reading a card does not answer.
 */
@Component("stopCardTokenService")
public class TeliumStopCardTokenService implements PospayService {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumStopCardTokenService.class);

    /**
     * Injected by Spring. The setters below let the same fields be wired by hand.
     */
    @Autowired
    private RequestService requestService;

    @Autowired
    @Qualifier("stateProcessingQueue")
    private StateProcessingQueue stateProcessingQueue;

    public void setRequestService(RequestService requestService) {
        this.requestService = requestService;
    }

    public void setStateProcessingQueue(StateProcessingQueue stateProcessingQueue) {
        this.stateProcessingQueue = stateProcessingQueue;
    }

    /**
     * Holds no state of its own, so there is nothing to reset.
     */
    @Override
    public void reset() {
    }

    @Override
    public Object start(PosPayRequest request) {
        // Only a terminal waiting for card data gets a cancel. In any other state a stop request
        // changes nothing, so a running transaction is left alone.
        if (requestService.getState() == RequestService.State.WAITING_FOR_CARD_DATA) {
            // Queued like every other terminal action; the read ends with the terminal's cancel
            // response.
            stateProcessingQueue.putProcessQueueAction(new Cancel());
        } else {
            LOG.info("No card read to stop");
        }
        // There is no response object for the POS. The outcome comes from the terminal's cancel
        // response.
        return null;
    }

    /**
     * Nothing runs after start returns, so there is nothing to stop.
     */
    @Override
    public void stop() {
    }
}
