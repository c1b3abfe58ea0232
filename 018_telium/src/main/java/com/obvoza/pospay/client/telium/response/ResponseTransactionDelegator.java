/*
 * Lets a ResponseHandler be registered under a Long id.
 */
package com.obvoza.pospay.client.telium.response;

public interface ResponseTransactionDelegator {
	void register(Long id, ResponseHandler handler);
}
