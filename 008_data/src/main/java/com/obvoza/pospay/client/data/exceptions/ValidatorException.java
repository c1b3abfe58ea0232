/*
 * Base checked exception whose protected constructors are reachable only from subclasses or the
 * same package.
 */
package com.obvoza.pospay.client.data.exceptions;

public class ValidatorException extends Exception {

	private static final long serialVersionUID = 1L;

	protected ValidatorException(String message) {
		super(message);
	}

	protected ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
