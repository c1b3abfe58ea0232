/*
 * Performs a purchase: the request is validated as a financial request, a server request named
 * "Purchase" with processing code "00" is built and registered through prepareTransaction, and the
 * returned id is carried in the PurchaseRequest that performTransaction runs.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.PurchaseRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumPurchaseService extends TeliumService {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumPurchaseService.class);

    /**
     * Private helpers, so the name and code are fixed for this service.
     */
    private String getServiceName() {
        return "Purchase";
    }

    private String getProcessingCode() {
        return "00";
    }

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        FinancialRequest financialRequest = validateFinancialRequest(request);

        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        // Logs the whole server request at debug level before it is registered.
        LOG.debug(serverRequest.toString());
        long serverRequestId = prepareTransaction(serverRequest);
        PurchaseRequest purchaseRequest = PosPayRequestAdapter.createPurchaseRequest(serverRequestId, financialRequest, sendMerchantId, parentMerchant);
        performTransaction(purchaseRequest);
    }
}
