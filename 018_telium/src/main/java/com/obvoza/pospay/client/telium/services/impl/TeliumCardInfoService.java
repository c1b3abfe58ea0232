/*
 * Reads card data by registering the card-info response handler with the delegating handler and
 * then queuing a GetCardData action.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.telium.response.impl.CardInfoResponseHandler;
import com.obvoza.pospay.client.telium.services.TeliumService;
import com.obvoza.pospay.client.telium.stateprocessing.queue.GetCardData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("cardInfoService")
public class TeliumCardInfoService extends TeliumService {

  @Autowired
  private CardInfoResponseHandler cardInfoResponseHandler;

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    // The handler is registered under key 0 before the action is queued, so it is in place before
    // any card data reply can arrive. The request argument is not used.
    delegatingResponseHandler.register(0L, cardInfoResponseHandler);
    stateProcessingQueue.putProcessQueueAction(new GetCardData());
  }
}
