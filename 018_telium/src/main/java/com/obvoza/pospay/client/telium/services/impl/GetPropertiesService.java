/*
 * Starts a property read on the terminal by putting a StartGetPropertiesAction on the state
 * processing queue. The request argument is never read, and execute returns as soon as the action
 * is queued, so the terminal work happens wherever that queue is processed.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.telium.services.TeliumService;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.StartGetPropertiesAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service to get properties from the telium terminal
 *
 */

@Component
public class GetPropertiesService extends TeliumService {

  private static final Logger LOG = LoggerFactory.getLogger(GetPropertiesService.class);

  /**
   * Hides the inherited stateProcessingQueue field of the same name; execute uses this injected
   * instance.
   */
  @Autowired
  private StateProcessingQueue stateProcessingQueue;

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    LOG.debug("Getting properties from terminal...");
    stateProcessingQueue.putProcessQueueAction(new StartGetPropertiesAction());
  }
}
