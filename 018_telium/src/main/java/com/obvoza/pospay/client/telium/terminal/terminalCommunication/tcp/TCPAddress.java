package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcp;

/**
 * Host and port of the terminal on the LAN.
 */
public class TCPAddress {

    /**
     * Both values are fixed at construction and are not checked.
     */
    private final String host;
    private final int port;

    public TCPAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
