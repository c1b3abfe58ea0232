/*
 * Deletes a pre-authorisation with the same steps as the close service: validatePreAuthRequest,
 * conversion to a FinancialRequest, a logged ServerRequest with the DeletePreAuth name and
 * processing code, and prepareTransaction for an id. A DeletePreAuthRequest carrying that id and
 * the merchant fields is then sent through performTransaction.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.adapter.PosPayRequestAdapter;
import com.obvoza.pospay.client.telium.request.DeletePreAuthRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumDeletePreAuthService extends TeliumService {

  private static final Logger LOG = LoggerFactory.getLogger(TeliumDeletePreAuthService.class);

  protected String getServiceName() {
    return "DeletePreAuth";
  }

  protected String getProcessingCode() {
    return "00";
  }

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    validatePreAuthRequest(request);
    // Casting through Object skips the compile-time check between the two types. A request that is
    // not a PreAuthRequest throws ClassCastException at this point.
    FinancialRequest financialRequest = createFinancialRequest((PreAuthRequest) (Object) request);
    ServerRequest serverRequest = financialUtils.createRequest(getServiceName(),
        getProcessingCode(), financialRequest, null);
    LOG.debug(serverRequest.toString());
    long serverRequestId = prepareTransaction(serverRequest);
    DeletePreAuthRequest deletePreAuthRequest = PosPayRequestAdapter.createDeletePreAuthRequest(
        serverRequestId, financialRequest, sendMerchantId, parentMerchant);

    performTransaction(deletePreAuthRequest);
  }
}
