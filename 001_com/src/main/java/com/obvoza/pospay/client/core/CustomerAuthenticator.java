package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;

/**
 * Customer verification by signature, with a verify step and a reset.
 */
public interface CustomerAuthenticator {
	/**
	 * Authenticate the customer by signature.
	 * 
	 * @throws TransactionRejectedException
	 */
	void signatureAuthenticate() throws TransactionRejectedException;

	/**
	 * Verify the customer in relation to {@link #signatureAuthenticate()}.
	 * 
	 * @param signature
	 */
	void verify(boolean signature);

	/**
	 * Reset the CustomerAuthenticator.
	 */
	void reset();
}
