/*
 * Queued action that hands a card data response from the terminal to
 * RequestService.carddataReceived; the response is stored at construction and passed on unchanged
 * when run.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.response.CardDataResponse;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class ReceiveCardData implements ProcessQueueAction {
    private CardDataResponse cardDataResponse;

    public ReceiveCardData(CardDataResponse cardDataResponse) {
        this.cardDataResponse = cardDataResponse;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.carddataReceived(cardDataResponse);
    }
}
