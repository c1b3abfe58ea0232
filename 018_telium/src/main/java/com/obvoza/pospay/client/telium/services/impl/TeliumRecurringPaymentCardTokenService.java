/*
 * Registers a card for recurring payments by running a zero-amount recurring purchase on the
 * terminal. execute validates the POS request and marks it recurring. It then records a server
 * request named "Purchase" with processing code "00" and takes the id that prepareTransaction
 * returns. That id becomes the terminal request's server request id before performTransaction
 * sends it.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.request.RecurringPaymentCardTokenRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Card token for recurring payments: registers a recurring "Purchase" server request with
 * processing code "00" and no amount, then runs it on the terminal, which takes it online. The
 * token comes back with the transaction result.
 */
@Component("recurringPaymentCardTokenService")
public class TeliumRecurringPaymentCardTokenService extends TeliumService {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumRecurringPaymentCardTokenService.class);

    private String getServiceName() {
        return "Purchase";
    }

    private String getProcessingCode() {
        return "00";
    }

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        FinancialRequest financialRequest = validateFinancialRequest(request);
        // Set before the server request is built from this request.
        financialRequest.setRecurring(true);

        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        LOG.debug(serverRequest.toString());
        // The returned id becomes the echo data of the terminal request, so it must exist before
        // that request is built.
        long serverRequestId = prepareTransaction(serverRequest);
        RecurringPaymentCardTokenRequest tokenRequest = new RecurringPaymentCardTokenRequest(serverRequestId,
                financialRequest.getPosRef(), parentMerchant);
        tokenRequest.setMerchantId(financialRequest.getMerchantId());
        // Merchant id and flag are set by hand here because this request is not built through
        // PosPayRequestAdapter.
        tokenRequest.setSendMerchantId(sendMerchantId);
        performTransaction(tokenRequest);
    }
}
