/*
 * Reverses the last stored transaction. execute validates the request, loads that transaction and
 * its server request, then runs four checks in order: approved and completed, a reversible
 * service, the same amount, and the same POS reference, the last two only when their configuration
 * switch is on. A rejection from any check first rewrites the stored customer receipt and is then
 * rethrown. When all pass, ReversalUtils builds a reversal from the original server request,
 * prepareTransaction registers it, and the returned id goes into the ReversalRequest that
 * performTransaction sends.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.ReversalUtils;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.receipt.ReceiptUtils;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.ReversalRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TeliumReversalService extends TeliumService {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumReversalService.class);

    /**
     * Replaces the response code while the receipt is rebuilt after a refused reversal.
     */
    @Value("${receipt.responseCodeMissingText}")
    private String responseCodeMissingText;

    /**
     * Receipt profile handed to ReceiptUtils for that rebuilt receipt.
     */
    @Value("${receiptProfile}")
    private int receiptProfile;

    @Autowired
    private ReceiptUtils receiptUtils;
    @Autowired
    private ReversalUtils  reversalUtils;

    public void setResponseCodeMissingText(String responseCodeMissingText) {
        this.responseCodeMissingText = responseCodeMissingText;
    }

    public void setReceiptProfile(int receiptProfile) {
        this.receiptProfile = receiptProfile;
    }

    public void setReceiptUtils(ReceiptUtils receiptUtils) {
        this.receiptUtils = receiptUtils;
    }

    public void setReversalUtils(ReversalUtils reversalUtils) {
        this.reversalUtils = reversalUtils;
    }

    protected String getServiceName() {
        return "ManReversal";
    }

    @Override
    protected void execute(PosPayRequest pospayRequest) throws TransactionException {
        validateReversalRequest(pospayRequest);
        // Loading the transaction and its request happens outside the try below, so those failures
        // are thrown without touching the stored receipt.
        Transaction originalTransaction = getTransaction();
        ServerRequest originalRequest = getRequest(originalTransaction);
        try {
            checkApprovedAndCompleted(originalTransaction);
            checkServiceName(originalRequest);
            checkAmount(pospayRequest, originalRequest);
            checkPosRef(pospayRequest, originalRequest);
        } catch (TransactionRejectedException e) {
            LOG.debug("TransactionRejectedException caught, changing receipt response.");
            changeReceiptResponse(originalTransaction);
            throw e;
        }
        // The reversal is built from the stored original request, while the terminal request below
        // comes from the incoming request.
        ReversalInvocation reversalInvocation = reversalUtils.createReversal(originalRequest);
        long id = prepareTransaction(reversalInvocation);
        ReversalRequest reversalRequest = PosPayRequestAdapter.createReversalRequest(id, pospayRequest, sendMerchantId, parentMerchant);
        performTransaction(reversalRequest);
    }

    /**
     * Approval is tested first, so a transaction that is neither approved nor completed is
     * reported as not approved.
     */
    private void checkApprovedAndCompleted(Transaction originalTransaction) throws TransactionRejectedException {
        if (!originalTransaction.isApproved()) {
            throw new TransactionRejectedException("Previous transaction was not approved.");
        }
        if (!originalTransaction.isCompleted()) {
            throw new TransactionRejectedException("Previous transaction was not completed.");
        }
    }

    /**
     * Manual reversals, "Cash" and "Balance" services are refused with code 1543; any other
     * service name passes.
     */
    private void checkServiceName(ServerRequest request) throws TransactionRejectedException {
        if (request.getServiceName().equals("ManReversal")) {
            throw new TransactionRejectedException(1543, "Previous transaction was a manual reversal.");
        } else if (request.getServiceName().equals("Cash")) {
            throw new TransactionRejectedException(1543, "Previous transaction was a cash transaction.");
        } else if (request.getServiceName().equals("Balance")) {
            throw new TransactionRejectedException(1543, "Previous transaction was a balance service.");
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a missing or different
     * setting skips the check. Example: amounts of type 2 = 500 and type 0 = 1200 give a total of
     * 1200, which passes only if the previous amount is 1200.
     */
    private void checkAmount(PosPayRequest pospayRequest, ServerRequest originalRequest) throws TransactionRejectedException {
        if (Boolean.parseBoolean(configHelper.getConfig("enableReversalAmountCheck"))) {
            LOG.debug("checking amount");
            int previousAmount = ((com.obvoza.pospay.client.commons.util.ReversalRequest) pospayRequest).getPreviousAmount();
            int totalAmount = getTotalAmount(originalRequest);
            if (totalAmount != previousAmount) {
                throw new TransactionRejectedException(1543, "The amount is not the same as in the last transaction.");
            }
        }
    }

    /**
     * Leading zeros are stripped from both references before comparing, so "000123" matches "123".
     */
    private void checkPosRef(PosPayRequest pospayRequest, ServerRequest originalRequest) throws TransactionRejectedException {
        if (Boolean.parseBoolean(configHelper.getConfig("enableReversalPosRefCheck"))) {
            LOG.debug("posRef check enabled");
            String posRef = pospayRequest.getPosRef().replaceFirst("^0*", "");
            if (!posRef.equals(originalRequest.getPosReference().replaceFirst("^0*", ""))) {
                throw new TransactionRejectedException(1543, "The posRef is not the same as in the last transaction.");
            }
        }
    }

    /**
     * The first amount of type 0 wins; no such amount, or a null request, gives 0.
     */
    private int getTotalAmount(ServerRequest request) {
        if (request != null) {
            for (Amount amount : request.getAmounts()) {
                if (amount.getType() == 0) {
                    return amount.getValue();
                }
            }
        }
        return 0;
    }

    /**
     * A missing transaction and a data access failure both become a TransactionRejectedException,
     * the latter keeping its cause.
     */
    private Transaction getTransaction() throws TransactionRejectedException {
        try {
            Transaction originalTransaction = dataStore.getTransaction();
            if (originalTransaction == null) {
                throw new TransactionRejectedException("Last transaction not found.");
            }
            return originalTransaction;
        } catch (DataAccessException dae) {
            throw new TransactionRejectedException("Unable to retrieve last transaction.", dae);
        }
    }

    private ServerRequest getRequest(Transaction transaction) throws TransactionRejectedException {
        ServerRequest originalRequest = transaction.getRequest();
        if (originalRequest == null) {
            throw new TransactionRejectedException(1552, "Request for last transaction was not found.");
        }
        LOG.debug("Original " + originalRequest.toString());
        return originalRequest;
    }

    /**
     * The transaction is first saved with both receipts cleared, approval off and the code
     * replaced; the customer receipt is built from that state, then approval and the code are
     * restored and the transaction saved again. A DataAccessException is logged and swallowed, so
     * the caller's rejection is still thrown; if the second save fails, the stored copy keeps the
     * first save's state.
     */
    private void changeReceiptResponse(Transaction originalTransaction) {
        try {
            String statusCode = "";
            boolean approved = originalTransaction.isApproved();
            // Only an AcquirerResponse has its code swapped; otherwise statusCode stays empty and
            // the restore below is skipped.
            if (originalTransaction.getResponse() instanceof AcquirerResponse) {
                statusCode = ((AcquirerResponse) originalTransaction.getResponse()).getResponseCode();
                ((AcquirerResponse) originalTransaction.getResponse()).setResponseCode(responseCodeMissingText);
            }
            originalTransaction.setCustomerReceipt(null);
            originalTransaction.setMerchantReceipt(null);
            originalTransaction.setApproved(false);
            dataStore.save(originalTransaction);
            ResponseVo vo = receiptUtils.createReceiptResponse(originalTransaction, 1, receiptProfile);
            originalTransaction.setCustomerReceipt(vo.getResponseDataPr1());
            originalTransaction.setApproved(approved);
            if (originalTransaction.getResponse() instanceof AcquirerResponse) {
                ((AcquirerResponse) originalTransaction.getResponse()).setResponseCode(statusCode);
            }
            dataStore.save(originalTransaction);
        } catch (DataAccessException e) {
            LOG.warn("Could not erase prev. receipt, wrong receipt may be printed", e);
        } 
    }
}
