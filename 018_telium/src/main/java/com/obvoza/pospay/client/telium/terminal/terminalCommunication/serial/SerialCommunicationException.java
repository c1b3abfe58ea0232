/*
 * Unchecked exception for serial link failures, so callers need not declare it; the two-argument
 * form keeps the underlying gnu.io or IO exception as the cause.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.serial;

public class SerialCommunicationException extends RuntimeException {

	private static final long serialVersionUID = -4049697386571653243L;

	public SerialCommunicationException() {
		super();
	}

	public SerialCommunicationException(String message) {
		super(message);
	}

	public SerialCommunicationException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
