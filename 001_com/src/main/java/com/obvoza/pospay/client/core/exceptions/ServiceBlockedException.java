/*
 * A ServiceException subtype with constructors taking a message and, optionally, a cause.
 */
package com.obvoza.pospay.client.core.exceptions;

public class ServiceBlockedException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ServiceBlockedException(String message) {
		super(message);
	}

	public ServiceBlockedException(String message, Throwable t) {
		super(message, t);
	}
}
