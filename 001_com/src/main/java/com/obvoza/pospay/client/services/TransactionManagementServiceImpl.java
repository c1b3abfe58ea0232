/*
 * Remembers the last transaction and decides whether a new one duplicates it. setPrevious and
 * getPrevious read and write the reference under a private lock. isDuplicate reads the previous
 * transaction once and requires it to be approved. Both transactions must also have a request with
 * amounts and a service name. A duplicate needs equal amounts and service name, plus an equal PAN
 * when both have one, or otherwise an equal POS reference when both have one. In all other cases
 * the result is false.
 */
package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionManagementServiceImpl implements TransactionManagementService {
    private static final Logger LOG = LoggerFactory.getLogger(TransactionManagementService.class);

    private Transaction prevTransaction;

    /**
     * Guards only reads and writes of the prevTransaction reference, not the transaction's own
     * contents.
     */
    private final Object prevTransactionLock = new Object();
    
    @Override
    public void setPrevious(Transaction prev) {
        synchronized (prevTransactionLock) {
            prevTransaction = prev;
            LOG.info("previous transaction updated to: " + prevTransaction);
        }
    }

    @Override
    public Transaction getPrevious() {
        synchronized (prevTransactionLock) {
            return prevTransaction;
        }
    }

    @Override
    public boolean isDuplicate(Transaction curr) {

        // Read once, so a concurrent setPrevious cannot swap the transaction partway through the
        // comparison.
        final Transaction prev = getPrevious();

        if (null == prev || false == prev.isApproved()) {
            LOG.debug("previous transaction is null or not approved, next is not a duplicate");
            return false;
        }

        if (false == canTransactionBeDuplicateChecked(prev) || false == canTransactionBeDuplicateChecked(curr)) {
            LOG.warn("prev vs curr transactions can't be duplicate-checked because of missing data");  
            return false;
        }
        
        return isDuplicateTransaction(prev, curr);

    }

    /**
     * Check that transaction contains relevant data for duplicate checks
     */
    private boolean canTransactionBeDuplicateChecked(Transaction tx) {

        if (null == tx) {
            return false;
        }
        
        if (null == tx.getRequest() || null == tx.getRequest().getAmounts()) {
            return false;
        }

        if (null == tx.getRequest().getServiceName()) {
            return false;
        }
        
        return true;
    }
    
    protected boolean isDuplicateTransaction(Transaction prevTx, Transaction currTx) {
        final ServerRequest prevReq = prevTx.getRequest();
        final ServerRequest currReq = currTx.getRequest();
        
        if (false == isDuplicateAmount(prevReq, currReq)) {
            return false;
        }

        // The PAN takes precedence whenever both requests have one. Example: with equal amounts
        // and service, PANs P1 and P2 and the same POS reference R, the result is false because
        // the references are never compared.
        if (hasPan(prevReq) && hasPan(currReq)) {
            return isDuplicatePan(prevReq, currReq);

        } else if (hasPosRef(prevReq) && hasPosRef(currReq)) {
            return isDuplicatePosRef(prevReq, currReq);

        } else {
            // no PAN/posref available, unable to duplicate check
            return false;
        }
    }

    /**
     * Compares the amounts objects with equals, so the result depends on how that type defines
     * equality; the service names must match exactly.
     */
    protected boolean isDuplicateAmount(ServerRequest prevReq, ServerRequest currReq) {
        return prevReq.getAmounts().equals(currReq.getAmounts()) 
                && prevReq.getServiceName().equals(currReq.getServiceName());
    }

    protected boolean isDuplicatePan(ServerRequest prevReq, ServerRequest currReq) {
        return prevReq.getTrackData().getPan().equals(currReq.getTrackData().getPan());
    }

    protected boolean isDuplicatePosRef(ServerRequest prevReq, ServerRequest currReq) {
        return prevReq.getPosReference().equals(currReq.getPosReference());
    }

    private boolean hasPan(ServerRequest req) {
        return null != req.getTrackData() && null != req.getTrackData().getPan();
    }

    private boolean hasPosRef(ServerRequest req) {
        return null != req.getPosReference();
    }
}
