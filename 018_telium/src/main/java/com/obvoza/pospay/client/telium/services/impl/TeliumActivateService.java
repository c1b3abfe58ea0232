/*
 * Runs an activation. execute validates the request as a FinancialRequest, builds a ServerRequest
 * from the Activation name and processing code, and prepares it to get an id. A purchase-shaped
 * terminal request is sent through performTransaction only when the request carries a PAN. Without
 * a PAN it throws TransactionRejectedException, after prepareTransaction has already run.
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

@Component("activationService")
public class TeliumActivateService extends TeliumService {

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {

    FinancialRequest financialRequest = validateFinancialRequest(request);
    ServerRequest serverRequest = financialUtils.createRequest(
        getServiceName(), getProcessingCode(), financialRequest, null);

    long serverRequestId = prepareTransaction(serverRequest);

    if (requestGotPan(financialRequest)) {
      // Activation goes to the terminal as a PurchaseRequest built by the adapter, carrying the
      // prepared id and the merchant fields from the base service.
      PurchaseRequest activateRequest = PosPayRequestAdapter.createPurchaseRequest(
          serverRequestId, financialRequest, sendMerchantId, parentMerchant);
      performTransaction(activateRequest);
    } else {
      throw new TransactionRejectedException("No reference number present, aborting activate "
          + "service");
    }
  }

  protected String getServiceName() {
    return "Activation";
  }

  protected String getProcessingCode() {
    return "12";
  }
}
