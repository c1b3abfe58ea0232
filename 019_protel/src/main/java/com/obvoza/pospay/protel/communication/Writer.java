/*
 * Writes byte messages to an output stream supplied through its setter.
 */
package com.obvoza.pospay.protel.communication;

import java.io.IOException;
import java.io.OutputStream;

public interface Writer {
    void setOutputStream(OutputStream outputStream);

    void writeMessage(byte[] message) throws IOException;
}
