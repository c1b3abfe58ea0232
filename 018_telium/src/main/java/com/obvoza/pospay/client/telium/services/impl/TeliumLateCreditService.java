/*
 * Sends a late credit to the terminal. The validated FinancialRequest becomes a ServerRequest with
 * the Return name and its processing code. It is logged and prepared for an id, and that id goes
 * into a LateCreditRequest passed to performTransaction. There is no PAN branch: every validated
 * request goes to the terminal.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.LateCreditRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumLateCreditService extends TeliumService
{
  private static final Logger LOG = LoggerFactory.getLogger(TeliumLateCreditService.class);

  @Override
  protected void execute(PosPayRequest request) throws TransactionException
  {
    FinancialRequest financialRequest = validateFinancialRequest(request);

    ServerRequest serverRequest = financialUtils.createRequest(
        getServiceName(), getProcessingCode(), financialRequest, null);
    LOG.debug(serverRequest.toString());
    long serverRequestId = prepareTransaction(serverRequest);
    LateCreditRequest lateCreditRequest = PosPayRequestAdapter.createLateCreditRequest(
        serverRequestId, financialRequest, sendMerchantId, parentMerchant);
    performTransaction(lateCreditRequest);
  }

  /**
   * The ServerRequest is labelled Return, not with the class's own name; changing this string
   * changes how the server request is tagged.
   */
  protected String getServiceName() {
      return "Return";
  }

  protected String getProcessingCode() {
      return "20";
  }
}
