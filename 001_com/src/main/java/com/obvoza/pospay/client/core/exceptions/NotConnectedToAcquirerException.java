package com.obvoza.pospay.client.core.exceptions;

/**
 * Use this exception if the TW is not connected to the acquiring bank.
 * 
 */
public class NotConnectedToAcquirerException extends TransactionRejectedException {

    private static final long serialVersionUID = 1L;

    public NotConnectedToAcquirerException(String message) {
        // Always passes code 3025, shared with NoResponseFromAcquirerException, so the code alone
        // cannot tell them apart.
        super(3025, message);
    }
}
