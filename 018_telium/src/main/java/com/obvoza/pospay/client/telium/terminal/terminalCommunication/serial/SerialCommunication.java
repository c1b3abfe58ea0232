/*
 * Contract for a serial link: initialize opens it, the stream getters expose it, and
 * closeConnections releases it.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.serial;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerialCommunication {

	void initialize() throws SerialCommunicationException;

	OutputStream getOutputStream();
	InputStream getInputStream();

	void closeConnections() throws SerialCommunicationException;
}
