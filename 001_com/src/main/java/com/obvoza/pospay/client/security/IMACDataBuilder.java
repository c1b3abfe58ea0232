/*
 * Contract for turning a request, or a request with its acquirer response, into MAC input bytes:
 * buildMacData for signing, buildSignData for authenticating responses.
 */
package com.obvoza.pospay.client.security;

import com.obvoza.pospay.client.core.exceptions.RequestSignException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.ServerRequest;

public interface IMACDataBuilder {

	byte[] buildMacData(ServerRequest request) throws RequestSignException;

	byte[] buildSignData(ServerRequest request, AcquirerResponse response)
			throws ResponseAuthenticationException;
}
