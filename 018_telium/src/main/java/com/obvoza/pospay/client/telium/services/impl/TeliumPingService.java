/*
 * Pings the payment server until it stops reporting a pending request, then hands a ping to the
 * terminal through the state processing queue. execute prepares server access, fires a PPP ping
 * event and loops: each pass checks for cancellation, sends a PingRequest with the request's
 * merchant id, and repeats only while the response carries a pending request. Server access is
 * finished on every exit from the loop, whether by cancel, failure or success, before the terminal
 * step begins.
 */
package com.obvoza.pospay.client.telium.services.impl;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.PingService;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.PingRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.servercommunication.ServerAccess;
import com.obvoza.pospay.client.telium.services.TeliumService;
import com.obvoza.pospay.client.telium.stateprocessing.queue.PingRequestAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TeliumPingService extends TeliumService implements PingService {
    private static final Logger LOG = LoggerFactory.getLogger(TeliumPingService.class);

    @Autowired
    private ServerAccess serverAccess;

    @Value("${address}")
    private String serverAddress;

    /**
     * Both default to 0 until set, and each PingRequest built in the loop reads their current
     * values.
     */
    private int pingType = 0;

    private int acquirerId = 0;

    public void setServerAccess(ServerAccess serverAccess) {
        this.serverAccess = serverAccess;
    }

    public void setPingType(int pingType) {
        this.pingType = pingType;
    }

    public void setAcquirerId(int acquirerId) {
        this.acquirerId = acquirerId;
    }

    @Override
    protected void execute(PosPayRequest request) throws TransactionException {
        serverAccess.prepare();
        eventDispatcher.fireEvent(Events.POSPAY_SERVER_PING, "Ping PosPay Server PPP");
        while (true) {
            // Checked before each ping, so a cancel takes effect between pings; server access is
            // finished before the exception leaves.
            if (cancelController.isCancelled()) {
                serverAccess.finish();
                throw new CancelledRequestException("Ping cancelled");
            }
            LOG.info("Pinging server...");
            PingRequest pingRequest = new PingRequest(pingType, acquirerId, 4000);
            ServerResponse response = null;
            try
            {
                // A failure is logged and rethrown after the server access is finished.
                response = serverAccess.ping(pingRequest, request.getMerchantId());
            }
            catch (TransactionException e)
            {
                LOG.error("Ping tx server failed:: " + e.getMessage());
                serverAccess.finish();
                throw e;
            }

            // A null response ends the loop just as a response without a pending request does, so
            // both count as success.
            if (response != null && response.getPendingRequest() != null) {
                // Server still has a pending request; ping again
                LOG.info("Received a pending request");
            } else {
                break;
            }
        }
        LOG.info("Successfully PPP pinged server");
        serverAccess.finish();

        // Checked again because a cancel may arrive after the last ping; server access is already
        // finished at this point.
        if (cancelController.isCancelled()) {
            throw new CancelledRequestException("Ping cancelled");
        }

        eventDispatcher.fireEvent(Events.POSPAY_SERVER_PING, "Ping PosPay Server SDI");
        LOG.info("Sending Ping Server Request to terminal");
        // The terminal link is reset before the action is queued, and execute returns once it is
        // queued.
        terminal.resetTerminalCommunication();
        stateProcessingQueue.putProcessQueueAction(new PingRequestAction());
    }
}
