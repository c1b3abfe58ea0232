/*
 * Runs a balance inquiry in one of two ways, after validating the request and preparing a
 * ServerRequest with the Balance name and processing code. If the request already carries a PAN,
 * it goes to the core BalanceService and the service is marked completed at once. Without a PAN, a
 * balance request built from the prepared id is sent to the terminal through performTransaction.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.BalanceService;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TeliumBalanceService extends TeliumService {

  @Autowired
  private BalanceService balanceService;

  /**
   * Lets callers replace the field-injected BalanceService.
   */
  public void setBalanceService(BalanceService balanceService) {
    this.balanceService = balanceService;
  }

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    FinancialRequest financialRequest = validateFinancialRequest(request);

    ServerRequest serverRequest = financialUtils.createRequest(
        getServiceName(), getProcessingCode(), financialRequest, null);

    long serverRequestId = prepareTransaction(serverRequest);

    if (requestGotPan(financialRequest)) {
      // pan present - redirect to balance service
      balanceService.start(financialRequest);
      // Completion is set here because the terminal is never contacted on this path.
      setServiceAsCompleted();
    } else {
      performTransaction(PosPayRequestAdapter.createBalanceRequest(
          serverRequestId, financialRequest, sendMerchantId, parentMerchant));
    }
  }

  protected String getServiceName() {
    return "Balance";
  }

  protected String getProcessingCode() {
    return "31";
  }
}
