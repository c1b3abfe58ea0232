package com.obvoza.pospay.client.telium.adapter;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.telium.response.CompleteResponse;

/**
 * Maps the terminal's complete response to the event the ECR gets for the outcome.
 */
public interface CompleteEventAdapter {

    int createCompleteEvent(CompleteResponse aCompleteResponse) throws TransactionException;

    /**
     * The returned int is the event. isReversal marks a response to a reversal, which the
     * one-argument form cannot express.
     */
    int createCompleteEvent(CompleteResponse aCompleteResponse, boolean isReversal) throws TransactionException;
}
