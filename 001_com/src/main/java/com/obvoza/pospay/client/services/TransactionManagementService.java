package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.model.Transaction;

/**
 * <ul>
 * <li>Keep track of the previous transaction.</li>
 * <li>Check if a transaction is duplicate (only previous is taken into account).</li>
 * </ul>
 */
public interface TransactionManagementService {
    /**
     * Only one previous transaction is kept, so duplicate detection covers only back-to-back
     * transactions.
     */
    public void setPrevious(Transaction trx);
    public Transaction getPrevious();
    public boolean isDuplicate(Transaction curr);
}
