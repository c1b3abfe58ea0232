/*
 * Sends and receives byte messages framed by a 0 byte, over one TCP socket opened in the
 * constructor. sendMessage writes the bytes unchanged, so callers must add the terminating 0
 * themselves. readMessage collects bytes up to that 0 and drops it, and close ends the connection.
 * IO failures are printed rather than thrown; readMessage also reports them in a dialog and
 * returns null.
 */
package com.obvoza.pospay.protel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TCPClient {
    private static Logger LOG = LoggerFactory.getLogger(TCPClient.class);
    private final Socket socket;
    private static final int NUL = 0;

    public TCPClient(String ip, int port) throws Exception {
        LOG.debug("Connecting to server...");
        // getByName accepts either a host name or a literal IP. The constructor throws if the name
        // cannot be resolved or the connection is refused.
        socket = new Socket(InetAddress.getByName(ip), port);
        LOG.debug("Connected to server...");
    }

    public void sendMessage(byte[] message) {
        try {
            LOG.debug("Starting to write message");
            socket.getOutputStream().write(message);
            socket.getOutputStream().flush();
            LOG.debug("Done writing message");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] readMessage() {
        try {
            int readStream = 0;
            List<Byte> list = new ArrayList<Byte>();

            LOG.debug("Starting to read message");
            do {
                // Reads one byte at a time and blocks until data arrives; -1 means end of stream.
                // For incoming <A/> followed by 0, four bytes are kept, and any bytes after the 0
                // stay unread for the next call.
                readStream = socket.getInputStream().read();
                if (readStream != -1 && readStream != NUL) {
                    list.add((byte) readStream);
                }
            } while (readStream != -1 && readStream != NUL);
            LOG.debug("Done reading message");

            // The list is empty if the stream ended before any byte arrived, or if a lone 0
            // arrived. Both cases are reported as a closed connection.
            if (list.size() == 0) {
                throw new IOException("Connection seems to be closed");
            }

            byte[] readBuffer = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                readBuffer[i] = list.get(i);
            }
            return readBuffer;
        } catch (IOException e) {
            // The dialog is modal, so the calling thread waits here until the user dismisses it.
            JOptionPane.showMessageDialog(null,  e.getMessage(), "Connection error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        return null;
    }

    public void close() {
        try {
            LOG.debug("Disconnecting...");
            socket.close();
            LOG.debug("Disconnected");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
