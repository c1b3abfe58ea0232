package com.obvoza.pospay.client.telium.terminal.terminalCommunication.tcptunnel;

/**
 * Thrown when a tunnelled connection to a host (opened, used or closed for the terminal) fails.
 */
public class ProxyException extends RuntimeException {

	/**
	 * A fixed id keeps serialized instances readable after this class is rebuilt.
	 */
	private static final long serialVersionUID = 4207046392128764751L;

	/**
	 * Unchecked, so code using the tunnel need not declare it.
	 */
	public ProxyException(String message) {
		super(message);
	}

	public ProxyException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProxyException(Throwable cause) {
		super(cause);
	}
}
