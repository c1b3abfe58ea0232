/*
 * Queued action that moves the request service's processing along, handing optional additional
 * data and card extension data to RequestService.moveAlong.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

import no.pospay.common.additionaldata.AdditionalData;

public class Continue implements ProcessQueueAction {

    private final AdditionalData additionalData;
    private final CardExtensionData cardExtensionData;

    /**
     * With no arguments both values are null, so moveAlong is called with two nulls.
     */
    public Continue() {
        this.additionalData = null;
        this.cardExtensionData = null;
    }

    /**
     * Both arguments are passed through to moveAlong as given.
     */
    public Continue(final AdditionalData additionalData, final CardExtensionData cardExtensionData) {
        this.additionalData = additionalData;
        this.cardExtensionData = cardExtensionData;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.moveAlong(additionalData, cardExtensionData);
    }
}
