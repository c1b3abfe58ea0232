/*
 * Runs a TMS connection request against the terminal and blocks the caller until the startup
 * response listener reports the outcome. runTMSConnection resets the link, registers the listener
 * with this object as its callback, sends the request and waits on a one-count latch; notify
 * stores the outcome and releases the latch, after which the listener is removed again.
 */
package com.obvoza.pospay.client.telium.terminal;

import com.obvoza.pospay.client.telium.request.ManimanCommand;
import com.obvoza.pospay.client.telium.request.TMSConnectionRequest;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.StartupTMSConnectionCallback;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.impl.StartupTMSConnectionResponseListener;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("terminalUpdater")
public class StartupTMSConnectionHandler implements StartupTMSConnectionCallback {

    private static Logger LOG = LoggerFactory.getLogger(StartupTMSConnectionHandler.class);

    private MyntTerminal terminal;
    private StartupTMSConnectionResponseListener listener;
    private CountDownLatch latch;
    /**
     * Written by notify on the responding thread and read by the waiting caller once the latch
     * opens.
     */
    private volatile boolean success;

    @Autowired
    public StartupTMSConnectionHandler(MyntTerminal terminal,
                                       @Qualifier("startupTMSConnectionResponseListener") StartupTMSConnectionResponseListener listener) {
        this.terminal = terminal;
        this.listener = listener;
    }

    boolean runTMSConnection() {

        terminal.resetTerminalCommunication();

        ManimanCommand request = new TMSConnectionRequest();

        listener.setCallback(this);
        terminal.addResponseListener(listener);
        // Created before the request is sent, so even an immediate reply finds a latch to count
        // down; notify must not arrive before this point.
        latch = new CountDownLatch(1);
        terminal.sendRequest(request);
        try {
            // If interrupted, the wait ends early and the method returns whatever success
            // currently holds.
            latch.await();
        } catch (InterruptedException e) {
            LOG.error("Interrupted while waiting for terminal response.", e);
        }
        terminal.removeResponseListener(listener);
        return success;
    }

    @Override
    public void notify(boolean success) {
        this.success = success;
        latch.countDown();
    }
}
