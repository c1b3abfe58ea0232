/*
 * Starts a loyalty cash transaction unless it repeats the last stored one. execute compares the
 * request's POS reference, ignoring case, with that of the transaction in the data store. On a
 * match it fires APPROVED_LOYALTYCASH_IGNORED and marks itself completed without contacting server
 * or terminal. Otherwise it prepares a Cash ServerRequest and queues GetCardData with a
 * loyalty-card insert dialog.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.telium.services.TeliumService;
import com.obvoza.pospay.client.telium.stateprocessing.queue.GetCardData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TeliumLoyaltyCashService extends TeliumService {

  private static Logger LOG = LoggerFactory.getLogger(TeliumLoyaltyCashService.class);

  protected String getServiceName() {
    return "Cash";
  }

  protected String getProcessingCode() {
    return "46";
  }

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    FinancialRequest financialRequest = validateFinancialRequest(request);

    boolean isDuplicate = isLastTransactionSameAsCurrent(request);
    if (isDuplicate) {
      LOG.debug("LoyaltyCashTransaction is part of last transaction, ignoring..");
      eventDispatcher.fireEvent(Events.APPROVED_LOYALTYCASH_IGNORED);
      setServiceAsCompleted();
      return;
    }

    ServerRequest serverRequest = financialUtils.createRequest(
        getServiceName(), getProcessingCode(), financialRequest, null);
    LOG.debug(serverRequest.toString());
    // The returned id is not kept, and no terminal request is built here; the flow goes on from
    // the queued GetCardData action.
    prepareTransaction(serverRequest);

    stateProcessingQueue.putProcessQueueAction(
        new GetCardData(request, CardTypeDialog.INSERT_LOYALTY_CARD));
  }

  private boolean isLastTransactionSameAsCurrent(PosPayRequest request) {
    Transaction transaction = getTransaction();
    if (transaction == null) {
      return false;
    }
    // Throws NullPointerException if the incoming request has no POS reference. A stored
    // transaction with a null reference simply compares unequal.
    return request.getPosRef().equalsIgnoreCase(transaction.getRequest().getPosReference());
  }

  /**
   * A DataAccessException counts as no stored transaction, so a repeat is detected only when the
   * store can be read.
   */
  private Transaction getTransaction() {
    Transaction transaction = null;
    try {
      transaction = dataStore.getTransaction();
    } catch (DataAccessException e) {
      // Ignore that we have no transaction, its OK!
      return null;
    }
    return transaction;
  }
}
