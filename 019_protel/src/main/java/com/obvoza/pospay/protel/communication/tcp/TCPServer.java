/*
 * Opens a listening socket on the configured port, waits for a single client, and hands that
 * client's input stream to TCPReader and its output stream to the Writer. runServer registers this
 * server with the ConnectionSupervisor and runs startServer on a daemon thread, since accept
 * blocks. startServer keeps a fixed order: create the server socket, accept, fetch both streams,
 * then delegate, so the reader and writer only get streams of an accepted socket. Each startServer
 * call opens a new ServerSocket and accepts exactly one connection. shutdown closes the accepted
 * socket and then the server socket.
 */
package com.obvoza.pospay.protel.communication.tcp;

import com.obvoza.pospay.protel.communication.ClientConnectListener;
import com.obvoza.pospay.protel.communication.ConnectionSupervisor;
import com.obvoza.pospay.protel.communication.Writer;
import com.obvoza.pospay.protel.communication.tcp.exceptions.TCPServerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Reference implementation of the server connection setup where a socket will be established
 * and both an inputstream and outputstream tied to that socket.
 * <p>
 * This class blocks while waiting for an incoming connection, then sets the inputstream from the
 * socket to it's {@link #reader} and the outputstream to it's {@link #writer}.
 *
 */
@Component("server")
public class TCPServer implements Server {

    private static final Logger LOG = LoggerFactory.getLogger(TCPServer.class);

    @Autowired
    private TCPReader reader;

    @Autowired
    private Writer writer;

    /**
     * Filled from the protel.connectionPort property when Spring builds the bean; the
     * three-argument constructor sets it directly instead.
     */
    @Value("${protel.connectionPort}")
    private int port;

    private ServerSocket serverSocket;
    private Socket protelSocket;
    private InputStream inputStream;
    private OutputStream outputStream;

    @Autowired
    private ConnectionSupervisor connectionSupervisor;

    /**
     * Optional; while null, accepting a connection notifies no one.
     */
    private ClientConnectListener connectListener;

    public TCPServer() {

    }

    /**
     * Sets only port, reader and writer; connectionSupervisor stays unset, and runServer uses it
     * before anything else.
     */
    public TCPServer(int port, TCPReader reader, Writer writer) {
        this.port = port;
        this.reader = reader;
        this.writer = writer;
    }

    public void runServer() {
        this.connectionSupervisor.registerServer(this);
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // A TCPServerException from startServer is unchecked and not caught here, so it
                // ends this thread.
                startServer();
            }
        }, "ServerThread");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void startServer() throws TCPServerException {

        LOG.info("Running socket server on port " + port + "...");

        // A new ServerSocket is made on every call, so calling again on the same port needs the
        // earlier one closed first or binding fails.
        createServerSocket();
        waitForAndAcceptConnection();
        getStreamsFromSocket();
        // reader.setInputStream starts the reader's own thread, so startServer returns right after
        // this step.
        delegateStreamsToReaderWriter();
    }

    private void getStreamsFromSocket() throws TCPServerException {
        try {
            inputStream = protelSocket.getInputStream();
            outputStream = protelSocket.getOutputStream();
        } catch (IOException e) {
            LOG.warn("Failed to retreive input/output stream from socket", e);
            throw new TCPServerException("Error retreiving input/output stream from Protel", e);
        }
    }

    private void delegateStreamsToReaderWriter() {
        reader.setInputStream(inputStream);
        writer.setOutputStream(outputStream);
    }

    /**
     * Wait and accept an incoming connection
     * 
     * @throws TCPServerException
     */
    private void waitForAndAcceptConnection() throws TCPServerException {
        try {
            protelSocket = serverSocket.accept();
            LOG.info("Socket connection from Protel received");
            // Runs after accept succeeds and before the streams are fetched.
            if (connectListener != null) {
                connectListener.clientConnectedNotification();
            }

        } catch (IOException e) {
            LOG.warn("Socket connect to Protel failed", e);
            throw new TCPServerException("Error accepting connection on TCPServerSocket", e);
        }
    }

    private void createServerSocket() throws TCPServerException {
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            LOG.warn("Could not create a new server socket", e);
            throw new TCPServerException("Error creating TCPServerSocket", e);
        }
    }

    @Override
    public void shutdown() {
        LOG.debug("Closing current socket and streams...");
        try {
            // Expects an accepted connection, since the client socket is closed first; the server
            // socket is closed only if that succeeds.
            protelSocket.close();
            serverSocket.close();
        } catch (IOException e) {
            LOG.warn("Failed to close current sockets and streams");
            throw new TCPServerException("Error cleaning up previous sockets and streams", e);
        }
    }

    @Override
    public void registerConnectListener(ClientConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setReader(TCPReader reader) {
        this.reader = reader;
    }

    public void setWriter(Writer writer) {
        this.writer = writer;
    }
}
