/*
 * Contract for a voice authorization step: getAuthorizationCode returns a code for a card,
 * setAuthorizationCode supplies one, and isWaiting reports whether a code is awaited.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;

public interface VoiceAuthorizationHandler {
	
	String getAuthorizationCode(String pan, String cardBrand) throws TransactionRejectedException;

	void setAuthorizationCode(String authCodeStr) throws IllegalArgumentException;

	boolean isWaiting();

}
