/*
 * Performs a refund: the validated financial request becomes a "Return" server request with
 * processing code "20", prepareTransaction registers it, and the returned id is carried in the
 * RefundRequest that performTransaction runs.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.RefundRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.springframework.stereotype.Component;

@Component
public class TeliumReturnService extends TeliumService {

    protected String getServiceName() {
        return "Return";
    }

    protected String getProcessingCode() {
        return "20";
    }

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        FinancialRequest financialRequest = validateFinancialRequest(request);
        // Unlike the purchase services, this one does not write the server request to the debug
        // log.
        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        long serverRequestId = prepareTransaction(serverRequest);
        RefundRequest refundRequest = PosPayRequestAdapter.createRefundRequest(serverRequestId, financialRequest, sendMerchantId, parentMerchant);
        performTransaction(refundRequest);
    }
}
