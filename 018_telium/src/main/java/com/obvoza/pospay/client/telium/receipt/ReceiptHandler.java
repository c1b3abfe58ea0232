/*
 * Defines how a completed terminal response is turned into the customer and merchant receipts
 * stored on a transaction.
 */
package com.obvoza.pospay.client.telium.receipt;

import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.telium.response.CompleteResponse;

public interface ReceiptHandler {
    Transaction createReceipt(Transaction transaction, CompleteResponse response);
}
