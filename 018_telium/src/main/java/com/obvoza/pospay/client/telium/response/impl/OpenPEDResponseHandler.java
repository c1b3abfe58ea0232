/*
 * Reacts to any transaction response that arrives while the PED is open by logging it and firing
 * PED_CLOSED. The response content and the card extension data are ignored.
 */
package com.obvoza.pospay.client.telium.response.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpenPEDResponseHandler implements ResponseHandler{
    private final static Logger            LOG           = LoggerFactory.getLogger(OpenPEDResponseHandler.class);

    @Autowired
    private EventDispatcher eventDispatcher;
    
    @Override
    public void handleResponse(CompleteResponse response, CardExtensionData cardExtensionData) {
        LOG.debug("Transaction response received during 'Opened PED'");
        // Fired regardless of the response status, so any reply ends the open-PED state.
        eventDispatcher.fireEvent(Events.PED_CLOSED);
    }

}
