/*
 * Card-not-allowed error whose package-private constructor limits creation to this package.
 */
package com.obvoza.pospay.client.services;

public class ServiceCodeNotAllowedException extends CardNotAllowedException {

	ServiceCodeNotAllowedException(String message) {
		super(message);
	}
	
	private static final long serialVersionUID = 1L;

}
