/*
 * Turns a card data response from the terminal into a queued action. The response bytes are parsed
 * into a CardDataResponse, and a ReceiveCardData action is queued on success.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.impl;

import com.obvoza.pospay.client.services.TrackFormatException;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;
import com.obvoza.pospay.client.telium.stateprocessing.queue.ReceiveCardData;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.ResponseInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CarddataInvoker implements ResponseInvoker {
    @Autowired
    private MyntTerminal terminal;

    @Autowired
    @Qualifier("stateProcessingQueue")
    protected StateProcessingQueue stateProcessingQueue;

    private static final Logger LOG = LoggerFactory.getLogger(CarddataInvoker.class);

    @Override
    public void execute(Response response) {
        try {
            // Parsing happens before anything is queued, so a bad track leaves no card data action
            // behind.
            CardDataResponse cardDataResponse = new CardDataResponse(response.getData());
            stateProcessingQueue.putProcessQueueAction(new ReceiveCardData(cardDataResponse));
        } catch (TrackFormatException e) {
            LOG.error("Illegal track format", e);
            stateProcessingQueue.putProcessQueueAction(new Cancel());
        } catch (Exception e) {
            LOG.error("No Carddata-Action is put on the queue. Status = FAIL", e);
        }
    }
}
