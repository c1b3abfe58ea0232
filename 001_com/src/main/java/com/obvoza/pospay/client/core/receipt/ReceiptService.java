/*
 * Answers a receipt request by loading the stored transaction from the DataStore and passing it to
 * ReceiptUtils to build the response, along with a status derived from approval and the requested
 * profile id. start is the only entry point: it rejects any request that is not a ReceiptRequest
 * with code 3021, then delegates to getReceipt. A failed read and an absent transaction both yield
 * a ResponseVo that carries only the code 111. stop and reset do nothing here.
 */
package com.obvoza.pospay.client.core.receipt;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.PospayService;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.receipt.ReceiptUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReceiptService implements PospayService {
    private static final Logger LOG = LoggerFactory.getLogger(ReceiptService.class);

    @Autowired
    private ReceiptUtils receiptUtils;
    @Autowired
    private DataStore dataStore;


    public void setReceiptUtils(ReceiptUtils receiptUtils) {
        this.receiptUtils = receiptUtils;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }


    @Override
    public Object start(PosPayRequest request) throws TransactionException {

        if (!(request instanceof ReceiptRequest)) {
            throw new TransactionRejectedException(3021, "Request must be of type " + ReceiptRequest.class.getName());
        }

        return getReceipt(((ReceiptRequest) request).getProfileId());
    }

    @Override
    public void stop() {
        // No need to control this one
    }

    @Override
    public void reset() {
        // No need to control this one
    }

    private ResponseVo getReceipt(int profileId) {
        Transaction transaction = null;
        try {
            transaction = dataStore.getTransaction();
        } catch (DataAccessException e) {
            // A read failure is not logged and returns the same 111 response as an empty store, so
            // callers cannot tell the two cases apart.
            return new ResponseVo(null, null, 111L);
        }

        if (transaction == null) {
            LOG.info("No transaction to generate receipt for");
            return new ResponseVo(null, null, 111L);
        }

        int receiptStatus;
        // An approved transaction maps to receipt status 0, and every other transaction maps to 1.
        if (transaction.isApproved()) receiptStatus = 0;
        else receiptStatus = 1;

        return receiptUtils.createReceiptResponse(transaction, receiptStatus, profileId);
    }
}
