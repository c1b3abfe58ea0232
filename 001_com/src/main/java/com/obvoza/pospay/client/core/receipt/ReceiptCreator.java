/*
 * Contract for building receipts: an initial one from a transaction, and merchant, customer or
 * reprint copies.
 */
package com.obvoza.pospay.client.core.receipt;

import com.obvoza.pospay.client.data.model.Transaction;

public interface ReceiptCreator {
    void createReceipt(boolean generateMerchant, boolean generateCustomer, boolean isReprint);

    void createInitialReceipt(Transaction transaction);
}
