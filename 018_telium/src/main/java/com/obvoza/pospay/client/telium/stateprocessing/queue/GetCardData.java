/*
 * Queued action that asks the request service for card data, passing the request and the card type
 * dialog to show.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class GetCardData implements ProcessQueueAction {
    private PosPayRequest request;
    private CardTypeDialog cardTypeDialog;

    public GetCardData(PosPayRequest request, CardTypeDialog cardTypeDialog) {
        this.request = request;
        this.cardTypeDialog = cardTypeDialog;
    }

    /**
     * Without arguments the request is null and the dialog defaults to INSERT_CARD.
     */
    public GetCardData() {
        this.request = null;
        this.cardTypeDialog = CardTypeDialog.INSERT_CARD;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.getCardData(request, cardTypeDialog);
    }
}
