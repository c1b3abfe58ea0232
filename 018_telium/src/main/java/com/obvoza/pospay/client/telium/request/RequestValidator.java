package com.obvoza.pospay.client.telium.request;

/**
 * Internal interface used to validate requests.
 * 
 */
public interface RequestValidator {
    /**
     * Method to check validity of the transaction.
     * 
     * @param transactionCommand
     *            the transaction object to validate
     * @return if this was ok or not
     */
    boolean validate(TransactionCommand transactionCommand);
}
