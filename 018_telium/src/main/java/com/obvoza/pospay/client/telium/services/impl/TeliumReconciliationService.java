/*
 * Rejects every reconciliation request: execute always throws a TransactionRejectedException
 * saying the service is not implemented, so nothing reaches the server or the terminal.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.springframework.stereotype.Component;

@Component
public class TeliumReconciliationService extends TeliumService {
    /**
     * The name is used only in that rejection message.
     */
    protected String getServiceName() {
        return "Reconciliation";
    }

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        throw new TransactionRejectedException("Service " + getServiceName() + " is not yet implemented");
    }
}
