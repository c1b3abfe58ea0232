package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.core.exceptions.RequestSignException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.data.model.Response;
import com.obvoza.pospay.client.data.model.ServerRequest;

/**
 * The functionality used to sign and verify the signature of sent and received
 * messages
 */
public interface MessageAuthenticator {

	/**
	 * 
	 * @param request
	 *            The request to sign
	 * @throws RequestSignException
	 *             If the signing fails
	 */
	public void sign(ServerRequest request) throws RequestSignException;

	/**
	 * 
	 * @param request
	 *            The request to authenticate
	 * @param response
	 *            The response to authenticate
	 * @return <code>true</code> if the authentication succeeds, otherwise
	 *         <code>false</code>
	 * @throws ResponseAuthenticationException
	 *             If the authentication of the response fails
	 */
	public boolean authenticate(ServerRequest request, Response response)
			throws ResponseAuthenticationException;
}
