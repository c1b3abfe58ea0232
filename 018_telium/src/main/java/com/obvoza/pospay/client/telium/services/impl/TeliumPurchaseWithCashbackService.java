/*
 * Performs a purchase with cashback: the validated financial request becomes a
 * "PurchaseWithCashBack" server request with processing code "09", prepareTransaction registers
 * it, and the returned id is carried in the PurchaseWithCashbackRequest that performTransaction
 * runs.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.PurchaseWithCashbackRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumPurchaseWithCashbackService extends TeliumService {
    private static final Logger LOG = LoggerFactory.getLogger(TeliumPurchaseWithCashbackService.class);

    /**
     * Protected, so a subclass can override the name and code that go into the server request.
     */
    protected String getServiceName() {
        return "PurchaseWithCashBack";
    }

    protected String getProcessingCode() {
        return "09";
    }

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        FinancialRequest financialRequest = validateFinancialRequest(request);

        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        LOG.debug(serverRequest.toString());
        long serverRequestId = prepareTransaction(serverRequest);
        // This service never reads the amounts itself; they travel inside the financial request
        // passed to the adapter.
        PurchaseWithCashbackRequest purchaseWithCashbackRequest = PosPayRequestAdapter.createPurchaseWithCashbackRequest(serverRequestId, financialRequest, sendMerchantId, parentMerchant);
        performTransaction(purchaseWithCashbackRequest);
    }
}
