package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.exceptions.AmountLimitException;
import com.obvoza.pospay.client.exceptions.CommunicationException;

/**
 * The {@code AsyncInvoker} interface defines an extension to an {@link Invoker}
 * allowing management of an asynchronous invocation.
 */
public interface AsyncInvoker extends Invoker {

	/**
	 * Execute the request to the server.
	 * 
	 * @param request
	 *            the {@code ServerRequest} to send to the server
	 * @return the response from the server
	 * @throws AmountLimitException if the user should call support to get an authorization code
	 * @throws TransactionException if the request was rejected or the transaction failed
	 */
	@Override
	public Response execute(ServerRequest request, int merchantId) throws AmountLimitException, TransactionException;

	/**
	 * Cancel the previous call to {@code execute}.
	 * 
	 * @param req The reversal
	 * @param reverseReqId The id of the request to cancel
	 * @return the response to the cancel request
	 */
	public Response cancel(ServerRequest req, String reverseReqId, int merchantId);

	/**
	 * Poll for response for the request {@code req}
	 * 
	 * @param req the original request
	 * @return the response to req
	 */
	public Response getStatus(ServerRequest req, int merchantId, String timeOut) throws CommunicationException, TransactionException;

}
