/*
 * Checked validation exception with a message and a flag. The flag is false unless the
 * two-argument constructor sets it, and callers read it through isDueToPanError.
 */
package com.obvoza.pospay.client.data.exceptions;

public class CardIssuerNotFoundException extends ValidatorException {

	private static final long serialVersionUID = 1L;

	private boolean dueToPanError = false;

	public CardIssuerNotFoundException(String message) {
		super(message);
	}

	public CardIssuerNotFoundException(String message, boolean errorInPan) {
		super(message);
		this.dueToPanError = errorInPan;
	}

	public boolean isDueToPanError() {
		return dueToPanError;
	}
}
