/*
 * Closes a pre-authorisation. execute checks the request with validatePreAuthRequest, turns the
 * PreAuthRequest into a FinancialRequest, builds and logs a ServerRequest with the ClosePreAuth
 * name and processing code, and prepares it to get an id. A ClosePreAuthRequest built from that id
 * and the merchant fields is then sent through performTransaction.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.ClosePreAuthRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumClosePreAuthService extends TeliumService {

  private static final Logger LOG = LoggerFactory.getLogger(TeliumClosePreAuthService.class);

  protected String getServiceName() {
    return "ClosePreAuth";
  }

  protected String getProcessingCode() {
    return "00";
  }

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    validatePreAuthRequest(request);
    // The cast through Object compiles whatever the static relation between the two request types
    // is. At run time, a request that is not a PreAuthRequest fails here with ClassCastException.
    FinancialRequest financialRequest = createFinancialRequest((PreAuthRequest) (Object) request);

    ServerRequest serverRequest = financialUtils.createRequest(
        getServiceName(), getProcessingCode(), financialRequest, null);
    LOG.debug(serverRequest.toString());
    long serverRequestId = prepareTransaction(serverRequest);

    ClosePreAuthRequest closePreAuthRequest = PosPayRequestAdapter.createClosePreAuthRequest(
        serverRequestId, financialRequest, sendMerchantId, parentMerchant);

    performTransaction(closePreAuthRequest);
  }
}
