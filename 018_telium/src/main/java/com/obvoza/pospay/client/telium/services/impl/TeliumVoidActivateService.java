/*
 * Voids an activation: the request is validated, a "VoidActivation" server request with processing
 * code "12" is built and registered, and only then is the request checked for a PAN. With one
 * present, a PurchaseRequest carrying the server request id goes to performTransaction; without
 * one the call is rejected. It differs from a purchase only in the server request's name and code.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.PurchaseRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.springframework.stereotype.Component;

@Component
public class TeliumVoidActivateService extends TeliumService{


    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        // Validate request
        FinancialRequest financialRequest = validateFinancialRequest(request);

        // Create server request and send to PPP for processing
        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        long serverRequestId = prepareTransaction(serverRequest);

        // Checked after prepareTransaction, so a request without a PAN is still registered before
        // it is rejected.
        if (requestGotPan(financialRequest)) {
            PurchaseRequest voidactivateRequest = PosPayRequestAdapter.createPurchaseRequest(serverRequestId, financialRequest, sendMerchantId, parentMerchant);
            performTransaction(voidactivateRequest);
        } else {
            throw new TransactionRejectedException("No reference number present, aborting voidactivate service");
        }
    }

    protected String getServiceName() {
        return "VoidActivation";
    }

    protected String getProcessingCode() {
        return "12";
    }
}
