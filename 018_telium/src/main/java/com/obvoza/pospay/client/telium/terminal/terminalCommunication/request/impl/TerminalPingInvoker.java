/*
 * Answers a ping request from the terminal by sending a ping response request back. The incoming
 * bytes are never read, so any payload, empty included, gets the same reply, sent on the caller's
 * thread.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.impl;

import com.obvoza.pospay.client.telium.request.PingResponseRequest;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.RequestInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TerminalPingInvoker implements RequestInvoker {

    private static final Logger LOG = LoggerFactory.getLogger(TerminalPingInvoker.class);

    @Autowired
    private MyntTerminal terminal;

    @Override
    public void execute(byte[] data) {
        LOG.trace("ping? pong!");
        terminal.sendRequest(new PingResponseRequest());
    }

}
