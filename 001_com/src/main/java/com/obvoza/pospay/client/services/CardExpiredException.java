/*
 * Validation failure for an expired card with a fixed message, keeping the expire date it was
 * given for getExpireDate.
 */
package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.data.exceptions.ValidatorException;

public class CardExpiredException extends ValidatorException {

	private static final long serialVersionUID = -3624666834133177783L;

	private String expireDate;
	
	public CardExpiredException(String expireDate) {
		super("Card is expired.");
		this.expireDate = expireDate;
	}

	public String getExpireDate() {
		return this.expireDate;
	}
}
