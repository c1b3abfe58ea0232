/*
 * Checks whether a TCP connection to a host and port can be opened within a short timeout, and
 * reports the outcome as a formatted line of text or HTML. The static test method builds a result
 * object, tries to connect, records success or a failure reason, closes the socket and returns a
 * copy. Callers then read isSuccess, getFailDescription or getResult.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.annotation.concurrent.NotThreadSafe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class TCPConnectTest {
    private static final Logger LOG = LoggerFactory.getLogger(TCPConnectTest.class);

    // 300 ms timeout on connect
    private static final int DEFAULT_CONNECT_TIMEOUT = 300;

    private String host;
    private int port;
    /**
     * Starts as false; setSuccess(true) also clears failDescription to null, so a successful
     * result carries no reason.
     */
    private boolean success = false;
    private String failDescription = "FAIL DESCRIPTION NOT UPDATED";

    private TCPConnectTest(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private TCPConnectTest(String host, int port, boolean success, String failDescription) {
        this.host = host;
        this.port = port;
        this.success = success;
        this.failDescription = failDescription;
    }

    public static TCPConnectTest test(String host, int port) {
        TCPConnectTest result = new TCPConnectTest(host, port);
        result.setSuccess(false);
        Socket socket = null;

        // A null host skips the connect attempt entirely and reports a missing parameter instead.
        if (host == null) {
            result.setFailDescription("No host. Possibly missing parameter");
        } else {
            try {
                LOG.debug("Socket connecting < " + host + ":" + port + " >");
                socket = new Socket();
                // Blocks for at most DEFAULT_CONNECT_TIMEOUT ms; beyond that a
                // SocketTimeoutException is thrown and reported as "connect timed out".
                socket.connect(new InetSocketAddress(host, port), DEFAULT_CONNECT_TIMEOUT);
                if (socket.isConnected()) {
                    result.setSuccess(true);
                } else {
                    result.setFailDescription("Socket has no connection");
                }
            } catch (UnknownHostException e) {
                LOG.debug("Connect test < " + host + ":" + port + " >", e);
                result.setFailDescription("unknown host");
            } catch (SocketTimeoutException e) {
                LOG.debug("Connect test < " + host + ":" + port + " >", e);
                result.setFailDescription("connect timed out");
            } catch (IOException e) {
                // The specific catches must come first because both are IOException subclasses;
                // any other I/O error, such as a refused connection, reports the exception's own
                // message.
                LOG.debug("Connect test < " + host + ":" + port + " >", e);
                result.setFailDescription(e.getMessage());
            } finally {
                // Once created, the socket is closed on every path; a close error is only logged
                // and does not change the result.
                if (socket != null) {
                    try {
                        socket.close();
                        LOG.debug("socket Closed < " + host + ":" + port + " >");
                    } catch (IOException e) {
                        LOG.debug("Socket close < " + host + ":" + port + " >", e);
                    }
                }
            }
        }
        // The returned object is a new instance made by clone, carrying the same host, port,
        // success flag and reason.
        return result.clone();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
        if (success) {
            setFailDescription(null);
        }
    }

    public String getFailDescription() {
        return failDescription;
    }

    public void setFailDescription(String failDescription) {
        this.failDescription = failDescription;
    }

    public String getResult() {
        return getResult(CommunicationCheck.Format.TEXT);
    }

    /**
     * A null format makes the switch throw NullPointerException; any constant other than HTML
     * falls back to text.
     */
    public String getResult(CommunicationCheck.Format format) {
        switch (format) {
            case TEXT:
                return getTextResult();
            case HTML:
                return getHtmlResult();
            default:
                return getTextResult();
        }
    }

    @Override
    public TCPConnectTest clone() {
        return new TCPConnectTest(host, port, success, failDescription);
    }

    private String getTextResult() {
        // The status is left-aligned in 10 characters, the host right-aligned in 30, then ":" and
        // the port left-aligned in 10, then the reason. For example, a success for host h on port
        // 443 gives "OK", padding, "h:443", padding and an empty reason.
        return String.format("%3$-10s %1$30s:%2$-10d %4$s",
                host, port,
                success ? "OK" : "FAILED",
                success ? "" : failDescription);
    }

    private String getHtmlResult() {
        // The red Font tag opened for FAILED is closed after the reason, so both the status and
        // the reason render red.
        return String.format("%3$-10s %1$30s:%2$-10d %4$s",
                host, port,
                success ? "<Font color=\"GREEN\"><b>OK</b></Font>" : "<Font color=\"RED\"><b>FAILED</b>",
                success ? "" : failDescription + "</Font>");
    }
}
