/*
 * Runs a withdrawal. The incoming request is first validated into a FinancialRequest. A
 * ServerRequest is then built from it under service name "Withdrawal" and processing code "01".
 * The id that prepareTransaction returns for that server request goes into a WithdrawalRequest,
 * together with the financial data and the inherited parentMerchant and sendMerchantId values, and
 * that request is handed to performTransaction. Each step uses the result of the one before, so
 * the order in execute is fixed.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.request.WithdrawalRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumWithdrawalService extends TeliumService {

    private static final Logger LOG = LoggerFactory.getLogger(TeliumWithdrawalService.class);

    protected String getServiceName() {
        return "Withdrawal";
    }

    protected String getProcessingCode() {
        return "01";
    }

    @Override
    protected void execute(PosPayRequest posPayRequest) throws TransactionException {
        FinancialRequest financialRequest = validateFinancialRequest(posPayRequest);

        ServerRequest serverRequest = financialUtils.createRequest(getServiceName(), getProcessingCode(), financialRequest, null);
        LOG.debug("New request created: " + serverRequest.toString());

        // The id returned here is what ties the terminal request built next to the server request
        // prepared in this step.
        long serverRequestId = prepareTransaction(serverRequest);
        WithdrawalRequest withdrawalRequest = new WithdrawalRequest(serverRequestId, financialRequest, parentMerchant, sendMerchantId);
        performTransaction(withdrawalRequest);
    }
}
