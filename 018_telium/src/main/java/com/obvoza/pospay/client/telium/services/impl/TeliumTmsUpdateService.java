/*
 * Starts a terminal management system update by queuing a StartTMSConnectionAction; execute
 * returns once the action is queued, without waiting for the connection. The request must be a
 * TmsUpdateRequest, since it is cast to read which TMS to use.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.TmsUpdateRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.telium.request.TMSConnectionRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.StartTMSConnectionAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TeliumTmsUpdateService extends TeliumService {
    private static final Logger LOG = LoggerFactory.getLogger(TeliumTmsUpdateService.class);

    @Autowired
    private StateProcessingQueue stateProcessingQueue;

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        LOG.debug("Performing a TMS update...");
        // No validation or server request happens here; the chosen TMS is simply wrapped in a
        // TMSConnectionRequest.
        stateProcessingQueue.putProcessQueueAction(new StartTMSConnectionAction(new TMSConnectionRequest(((TmsUpdateRequest) request).getTmsToUse())));
    }
}
