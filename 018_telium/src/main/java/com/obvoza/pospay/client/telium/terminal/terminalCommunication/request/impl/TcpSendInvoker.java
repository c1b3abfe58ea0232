/*
 * Handles a terminal request to push bytes through the TCP proxy. The request is split into a
 * 4-byte connection handle and the payload after it, and the payload goes to the proxy under that
 * handle. The outcome is packed into an 8-byte reply: a status, then the number of bytes sent. The
 * reply goes back to the terminal from a background thread, so execute returns before the reply is
 * sent.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.impl;

import com.obvoza.pospay.client.telium.terminal.MyntTerminal;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.RequestInvoker;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.response.TerminalRequestResponse;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel.ProxyException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel.TCPProxy;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * TcpSend command. Data destined over TCP.
 */
@Service
public class TcpSendInvoker implements RequestInvoker {
    private static final Logger LOG = LoggerFactory.getLogger(TcpSendInvoker.class);

    @Autowired
    private MyntTerminal terminal;

    @Autowired
    private TCPProxy tcpProxy;

    public void setTerminal(MyntTerminal terminal) {
        this.terminal = terminal;
    }

    public void setTcpProxy(TCPProxy tcpProxy) {
        this.tcpProxy = tcpProxy;
    }

    private final int SUCCESS = 0;
    private final int FAIL = 1;
    private final ByteHelper byteHelper = new ByteHelper();

    /**
     * Static, so every instance shares one worker thread, and replies reach the terminal in the
     * order they were submitted.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(final byte[] data) {
        LOG.trace("Execute in TcpSendInvoker for data: " + new String(Hex.encodeHex(data)).toUpperCase());

        // The first 4 bytes hold the proxy handle; with data shorter than 4 bytes the copy throws
        // before anything is sent.
        byte[] dataTcpHandle = new byte[4];
        System.arraycopy(data, 0, dataTcpHandle, 0, dataTcpHandle.length);
        int handle = byteHelper.getIntFromBytes(dataTcpHandle);

        // Everything after the handle is the payload; exactly 4 bytes of data gives an empty
        // payload.
        byte[] dataToSend = new byte[data.length - 4];
        System.arraycopy(data, 4, dataToSend, 0, data.length - 4);

        int status = SUCCESS;
        int amountOfBytesSent = 0;

        try {
            // If the proxy throws, status becomes FAIL and the sent count stays 0.
            amountOfBytesSent = tcpProxy.sendDataOverProxy(handle, dataToSend);
        } catch (ProxyException tcpe) {
            status = FAIL;
        }
        LOG.debug("Status: " + (status == SUCCESS ? "Success" : "Fail"));

        // Status fills bytes 0-3 and the count fills bytes 4-7; for example, 10 bytes sent gives
        // status 0 and count 10.
        byte[] response = new byte[8];
        byte[] responseStatus = byteHelper.getByteArray(status, 4);
        byte[] dataSentLength = byteHelper.getByteArray(amountOfBytesSent, 4);
        System.arraycopy(responseStatus, 0, response, 0, responseStatus.length);
        System.arraycopy(dataSentLength, 0, response, 4, dataSentLength.length);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                TerminalRequestResponse requestResponse = new TerminalRequestResponse(response);
                terminal.sendResponse(requestResponse);
            }
        });
    }
}
