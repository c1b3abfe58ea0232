/*
 * Processes a terminal's complete response and turns it into an event for the rest of the client.
 * CompleteResponseHandler runs first. Then, unless the status is the wait-for-confirm code, a
 * complete event is built by CompleteEventAdapter and fired, flagged as a reversal if the stored
 * transaction is one. TeliumService.performTransaction registers this handler with
 * DelegatingResponseHandler under the server request id. A TransactionException from any step
 * becomes a fired event instead of leaving the method.
 */
package com.obvoza.pospay.client.telium.response.impl;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.adapter.CompleteEventAdapter;
import com.obvoza.pospay.client.telium.response.CompleteResponse;
import com.obvoza.pospay.client.telium.response.ResponseHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReceiptResponseHandler implements ResponseHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ReceiptResponseHandler.class);

    @Autowired
    private EventDispatcher eventDispatcher;
    @Autowired
    private CompleteResponseHandler completeResponseHandler;
    @Autowired
    private CompleteEventAdapter completeEventAdapter;
    @Autowired
    private DataStore dataStore;

    @Override
    public void handleResponse(CompleteResponse response, CardExtensionData cardExtensionData) {
        try {
            // If this throws, no complete event is fired; the catch below reports the failure as
            // an event instead.
            completeResponseHandler.handleResponse(response, cardExtensionData);
            // Any status other than MANCMD_RESPONSE_WAIT_CONFIRM counts as confirmed, so a
            // wait-for-confirm response produces no event here.
            if (isConfirmed(response)) {
                eventDispatcher.fireEvent(completeEventAdapter.createCompleteEvent(response, determineIfTransactionIsReversal()));
            }
        } catch (TransactionException e) {
            LOG.error("Transaction failed: " + e.getEventId(), e);
            // Event id 1000 is remapped to Events.REJECTED; every other id is fired unchanged.
            if (e.getEventId() == 1000) {
                eventDispatcher.fireEvent(Events.REJECTED);
            } else {
                eventDispatcher.fireEvent(e.getEventId());
            }
        }
    }

    private boolean isConfirmed(CompleteResponse response) {
        return (response.getResponse().getStatusCode() != ManisonConstants.MANCMD_RESPONSE_WAIT_CONFIRM.getValue());
    }

    /**
     * Reads the current transaction from the data store and returns true only when its request's
     * service name equals "ManReversal".
     */
    private boolean determineIfTransactionIsReversal() {
        Transaction transaction = null;
        try {
            transaction = dataStore.getTransaction();
        } catch (DataAccessException e) {
            LOG.error("Failed to get transaction from dataStore.", e);
            return false;
        }
        // Relies on the data store having returned a transaction with a request; the data access
        // error above is logged and reported as not a reversal.
        return (transaction.getRequest().getServiceName().equals("ManReversal"));
    }
}
