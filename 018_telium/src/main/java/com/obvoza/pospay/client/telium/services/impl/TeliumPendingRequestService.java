/*
 * Processes stored pending requests under a temporary timeout from pendingRequest.timeout. If the
 * first stored request has type 1, execute first asks the terminal for a dump of every
 * DataDumpType in turn, blocking on waitForReadyStateLock until receiveNotification signals or the
 * timeout expires. It then runs the core pendingRequestService. If any stored request has type 0,
 * 6 or 7, it queues a TMS connection and, with dumps enabled, stores a TYPE_LOG pending request;
 * otherwise it completes at once.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.PendingRequestService;
import com.obvoza.pospay.client.core.ServiceController;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.PendingRequestHelper;
import com.obvoza.pospay.client.data.model.PendingRequest;
import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;
import com.obvoza.pospay.client.telium.request.TMSConnectionRequest;
import com.obvoza.pospay.client.telium.services.TeliumService;
import com.obvoza.pospay.client.telium.state.StateObserver;
import com.obvoza.pospay.client.telium.state.StateObserverListener;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.stateprocessing.queue.StartDataDumpAction;
import com.obvoza.pospay.client.telium.stateprocessing.queue.StartTMSConnectionAction;
import com.pos.pospayinterface.CorePosPayClientProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TeliumPendingRequestService extends TeliumService {
  
  private static final Logger LOG = LoggerFactory.getLogger(TeliumPendingRequestService.class);

  /**
   * Type of the pending request stored after a terminal update when dumps are enabled. It is
   * static and not final, so all instances share one value.
   */
  private static int TYPE_LOG = 2;

  /**
   * Cleared before each dump is queued and set by receiveNotification; waitForReadyState reads it
   * after waking to tell a notification from a timeout.
   */
  private boolean fileDumpDone;

  @Autowired
  private ServiceController serviceController;

  @Autowired
  private StateObserver<StateObserverListener> stateObserver;

  @Autowired
  private PendingRequestHelper pendingRequestHelper;

  @Autowired
  @Qualifier("stateProcessingQueue")
  private StateProcessingQueue stateProcessingQueue;

  @Value("${pendingRequest.timeout}")
  private int pendingRequestTimeout;

  @Value("${terminaldump.enabled}")
  private boolean terminaldumpEnabled;

  @Override
  protected void execute(PosPayRequest request) throws TransactionException {
    LOG.debug("TeliumPendingRequestService has started");

    // Saved before the try so the finally block restores the original timeout even when handling
    // fails.
    final int currentTimeout = timeout;
    try {
      // Temporary change default timeout
      setTimeout(pendingRequestTimeout);
      serviceController.setPendingRequestServiceScheduled(false);
      LOG.debug("Resetting serviceController.pendingRequestServiceScheduled");

      if (isNextRequestLOG()) {
        handlePendingRequestOfTypeLOG();
      }
      handlePendingRequest(request);
    } catch (Exception e) {
      LOG.error("Could not handle pending request", e);
    } finally {
      setTimeout(currentTimeout); // Restore default timeout
    }
  }

  private void handlePendingRequestOfTypeLOG() throws TransactionException {
    LOG.debug("Handling pending request of type LOG");

    // The LOG request stays stored: after the dumps the core service uploads the log files it
    // names and deletes it; after a dump timeout it is left for the next run.
    // Dump types run one after another: each waits for its completion notice before the next is
    // queued, and the flag is cleared first so an earlier notice is not counted.
    for (DataDumpType t : DataDumpType.values()) {
      fileDumpDone = false;
      LOG.debug("Putting StartDataDumpAction on queue, type " + t.getValue());
      stateProcessingQueue.putProcessQueueAction(new StartDataDumpAction(t));
      waitForReadyState();
    }
  }

  private void handlePendingRequest(PosPayRequest request) throws TransactionException {
    LOG.debug("Handling pending request");
    // Evaluated before the core service runs, so the decision uses the requests as stored at this
    // point.
    boolean updateTerminal = isTerminalUpdateRequired();

    // Process the standing requests
    PendingRequestService stdReqServ = (PendingRequestService) CorePosPayClientProxy.getInstance()
        .getBean("pendingRequestService");
    stdReqServ.start(request);

    if (updateTerminal) {
      // The terminal needs to be updated
      LOG.debug("The terminal needs to be updated.");
      TMSConnectionRequest tmsRequest = new TMSConnectionRequest();
      stateProcessingQueue.putProcessQueueAction(new StartTMSConnectionAction(tmsRequest));

      if (terminaldumpEnabled) {
        // Runs only after a terminal update with terminaldump.enabled true. A failure to store the
        // request is logged as a warning and does not stop the service.
        createPendingRequest(TYPE_LOG);
      }
    } else {
      // No terminal work was queued, so no notification will come: the request is done.
      setServiceAsCompleted();
    }
  }

  private boolean isNextRequestLOG() throws TransactionException {
    try {
      PendingRequest pendingRequests[] = dataStore.getPendingRequests();
      // Only the first stored request is checked; an empty array gives false, and a store failure
      // becomes TransactionFailedException.
      if (pendingRequests.length > 0 && pendingRequests[0].getType() == 1) {
        return true;
      }
    } catch (DataAccessException e) {
      throw new TransactionFailedException("Failure accessing datastore/deleting pending request",
          e);
    }
    return false;
  }

  /**
   * Checks to see if there are any pending requests to update or reset the terminal.
   * 
   * @return true if terminal needs to be updated or reset, false otherwise
   * @throws TransactionException if the pending requests cannot be read
   */
  protected boolean isTerminalUpdateRequired() throws TransactionException {
    PendingRequest[] pendingRequests = null;
    try {
      // Get the pending requests
      pendingRequests = dataStore.getPendingRequests();
    } catch (DataAccessException e) {
      LOG.error("Failure accessing datastore");
      throw new TransactionRejectedException(3021, e);
    }

    // Returns true at the first stored request of type 0, 7 or 6; an empty array or only other
    // types gives false. Example: types [1, 3, 7] return true at the third entry.
    for (int i = 0; i < pendingRequests.length; i++) {
      if (pendingRequests[i].getType() == 0)
      {
        return true;
      } else if (pendingRequests[i].getType() == 7)
      {
        return true;
      } else if (pendingRequests[i].getType() == 6)
      {
        return true;
      }
    }
    return false;
  }

  private void createPendingRequest(int type) {
    LOG.info("Creating pending request, servertype " + type);
    try {
      pendingRequestHelper.createPendingRequest(type, -1L, null);
    } catch (DataAccessException e) {
      LOG.warn("Failed to create pending request.", e);
    }
  }


  private void waitForReadyState() throws TransactionException {
    try {
      // Waits at most timeout milliseconds, which is the pendingRequest.timeout value during
      // execute; a notify from receiveNotification ends the wait early, and a timeout of 0 waits
      // until notified.
      synchronized (waitForReadyStateLock) {
        waitForReadyStateLock.wait(timeout);
      }
      // A false flag after waking means no notification came. The request service is reset and the
      // TransactionFailedException ends the dump loop, so the remaining dump types are not queued.
      if (!fileDumpDone) {
        LOG.error("Timeout before terminal data dump is done");
        requestService.reset();
        throw new TransactionFailedException(1542,
            "Timed out waiting for READY state.");
      }
    } catch (InterruptedException e) {
      // An interrupt is only logged, the flag check is skipped, and the loop moves to the next
      // dump type.
      LOG.error("Interrupted while waiting for ready state", e);
    }
  }

  @Override
  public void receiveNotification() {
    // Setting the flag and notifying under the same lock means the woken waiter sees fileDumpDone
    // as true. Each call also reports the service as completed.
    synchronized (waitForReadyStateLock) {
      this.setServiceAsCompleted(); // Reports success
      fileDumpDone = true;
      waitForReadyStateLock.notify();
    }
  }

  @Override
  public void reset() {
    LOG.info("TeliumPendingRequest:reset()");
    try {
      // A datastore failure here skips the reconnect, the communication reset and
      // setServiceAsIncomplete alike, and is only logged.
      if (isNextRequestLOG()) {
        terminal.reconnectTerminal();
      }
      terminal.resetTerminalCommunication();
      this.setServiceAsIncomplete();
    } catch (TransactionException e) {
      LOG.error("Reset failed, unable to check if next pending request is of type LOG", e);
    }
  }
}
