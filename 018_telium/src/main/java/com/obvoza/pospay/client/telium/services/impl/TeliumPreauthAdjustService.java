/*
 * Adjusts an earlier pre-authorisation. The request is checked by validatePreAuthRequest and then
 * cast to PreAuthRequest, so the validation must pass before the cast runs; createFinancialRequest
 * turns it into the financial form the other services use. From there the flow matches a purchase:
 * a "PreAuthAdjust" server request with processing code "00" is registered, and its id goes into
 * the PreAuthAdjustRequest that performTransaction sends.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.PreAuthAdjustRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumPreauthAdjustService extends TeliumService {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumPreauthAdjustService.class);

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {

        validatePreAuthRequest(request);
        FinancialRequest financialRequest = createFinancialRequest((PreAuthRequest) request);
        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        LOG.debug(serverRequest.toString());

        long serverRequestId = prepareTransaction(serverRequest);
        PreAuthAdjustRequest preAuthAdjustRequest = PosPayRequestAdapter.createPreAuthAdjustRequest(serverRequestId, financialRequest, sendMerchantId, parentMerchant);
        performTransaction(preAuthAdjustRequest);
    }

    /**
     * Private here, unlike in the pre-authorisation service, so subclasses cannot change these
     * values.
     */
    private String getServiceName() {
        return "PreAuthAdjust";
    }

    private String getProcessingCode() {
        return "00";
    }
}
