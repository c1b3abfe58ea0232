/*
 * Card-not-allowed error thrown when an issuer does not permit manually keyed entry.
 */
package com.obvoza.pospay.client.services;

public class ManualEntryNotAllowedException extends CardNotAllowedException {

	public ManualEntryNotAllowedException(String message) {
		super(message);		
	}
	
	private static final long serialVersionUID = 1L;

}
