package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionException;

/**
 * 
 * Provider interface for responses received from callback.
 * 
 * Implementers of this interface are internal objects of the pospay engine.
 * They are used as an extended functionality of a synchronized queue to 
 * be passed to a thread executing a callback object.
 * Since the provided methods are called by that thread, implementers need to sync 
 * appropriately.
 * The method getResponse() is meant to be blocking until a response can be provided.
 *
 */
public interface ResponseProvider
{
	/**
	 * 
	 * To be called by callback on this provider.
	 * 
	 * @param resp The actual pospay response
	 * @param statusCode The status of the operation
	 * @return true if the response was provided
	 */
	boolean provideResponse( Object resp , int statusCode);
	
	
    /**
     * Will be called by callback thread internally.
     * 
     * @param resp The actual pospay response
     * @param statusCode The status of the operation
     * @param id The identifier of the request associated with the response
     * @param finalResponse Possible value indicating that there will be no further status back
     * @return true if the response was provided
     * @throws TransactionException Throws a Transaction Exception if cancellation occurs when waiting for the response 
     */
    boolean provideResponse( Object resp , int statusCode, String id, boolean finalResponse) throws TransactionException;

    /**
	 * To be called by requesting thread in case response was already passed
	 * to this instance.
	 * 
	 * @return true if there is a response
	 */
	boolean hasResponse();

	/**
	 * 
	 * Will be called by requesting thread.
	 * Will block in case a response is not yet available.
	 * 
	 * @return The actual pospay response
	 */
	Object getResponse();
	
	
	/**
	 * Cancel this provider.
	 */
	void cancel();
}
