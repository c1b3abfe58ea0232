/*
 * Turns a user cancel into a Cancel action on the inherited state processing queue. cancel is the
 * only entry point that does anything: execute is empty, so starting this service as a normal
 * request has no effect. @Lazy(false) makes the bean be created when the context starts.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.telium.services.TeliumService;
import com.obvoza.pospay.client.telium.stateprocessing.queue.Cancel;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * This service handles the cancel request from the user.
 * 
 */
@Component("cancelService")
@Lazy(false)
public class TeliumCancelService extends TeliumService {

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    // intentionally left blank
  }

  @Override
  public void cancel() {
    stateProcessingQueue.putProcessQueueAction(new Cancel());
  }
}
