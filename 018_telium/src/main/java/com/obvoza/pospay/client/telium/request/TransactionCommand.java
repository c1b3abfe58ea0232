package com.obvoza.pospay.client.telium.request;

/**
 * Interface used for an transaction command object.
 * 
 * 
 */
public interface TransactionCommand extends OutgoingRequest {
    /**
     * Gets the PxSPTerminal transaction ID for this transaction.
     * 
     * @return the PxSPTerminal transaction ID
     */
    String getTransactionId();

    /**
     * Gets the server side ID for this transaction.
     * 
     * @return the server side ID for this transaction
     */
    Long getServerRequestId();

    /**
     * Gets the merchant id associated with this transaction.
     * 
     * @return Merchant id
     */
    int getMerchantId();
}
