/*
 * Handles a deposit after validating the request and preparing a ServerRequest with the Deposit
 * name and processing code. If the request carries a PAN, it goes to the core deposit service
 * picked by the coreDepositService qualifier, and this service is marked completed at once.
 * Otherwise the terminal receives a RefundRequest built from the prepared id through
 * performTransaction.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.BasisFinancialService;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.RefundRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class TeliumDepositService extends TeliumService {

  /**
   * The qualifier by bean name selects the core deposit implementation among the
   * BasisFinancialService beans. The field is package-visible, and the setter below can replace
   * it.
   */
  @Autowired
  @Qualifier("coreDepositService")
  BasisFinancialService depositService;

  public void setDepositService(BasisFinancialService depositService) {
    this.depositService = depositService;
  }

  protected String getServiceName() {
    return "Deposit";
  }

  protected String getProcessingCode() {
    return "21";
  }

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {

    FinancialRequest financialRequest = validateFinancialRequest(request);
    ServerRequest serverRequest = financialUtils.createRequest(
        getServiceName(), getProcessingCode(), financialRequest, null);
    long serverRequestId = prepareTransaction(serverRequest);

    if (requestGotPan(financialRequest)) {
      depositService.start(financialRequest);
      setServiceAsCompleted();
    } else {
      RefundRequest refundRequest = PosPayRequestAdapter.createRefundRequest(
          serverRequestId, financialRequest, sendMerchantId, parentMerchant);
      // Without a PAN, the deposit is carried to the terminal as a refund-type request.
      performTransaction(refundRequest);
    }
  }
}
