/*
 * Runs a pre-authorisation: the financial request is validated, turned into a server request named
 * "PreAuth" with processing code "30", and registered through prepareTransaction. The id that call
 * returns ties the PreAuthorizationRequest, built by the adapter with the merchant settings, to
 * that server request before performTransaction sends it.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.PreAuthorizationRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumPreAuthorizationService extends TeliumService {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumPreAuthorizationService.class);

    /**
     * Protected, so a subclass can override the name and code that go into the server request.
     */
    protected String getServiceName() {
        return "PreAuth";
    }

    protected String getProcessingCode() {
        return "30";
    }

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        FinancialRequest financialRequest = validateFinancialRequest(request);
        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        LOG.debug(serverRequest.toString());
        long serverRequestId = prepareTransaction(serverRequest);
        PreAuthorizationRequest preAuthorizationRequest = PosPayRequestAdapter.createPreAuthorizationRequest(serverRequestId, financialRequest, sendMerchantId, parentMerchant);
        performTransaction(preAuthorizationRequest);
    }
}
