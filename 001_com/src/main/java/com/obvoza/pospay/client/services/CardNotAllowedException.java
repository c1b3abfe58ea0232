/*
 * Validation failure that passes only its message to ValidatorException and adds no fields.
 */
package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.exceptions.ValidatorException;

public class CardNotAllowedException extends ValidatorException {
	
	private static final long serialVersionUID = 1L;

	public CardNotAllowedException(String message) {
		super(message);
	}
}
