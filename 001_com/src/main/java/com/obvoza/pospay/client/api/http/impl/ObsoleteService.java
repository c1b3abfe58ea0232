package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Service that answers requests to removed APIs with a "service removed" error.
 * 
 */
@Component
@Scope("prototype")
public class ObsoleteService implements APIService {
	
	/**
	 * Default message; prototype scope gives each injection its own instance, so setErrorMessage
	 * on one does not change others.
	 */
	JSONObject response = HttpApiError.SERVICE_REMOVED.getErrorObject("Service is not available anymore");

	/**
	 * Optional method to set response message to the caller during runtime.
	 */
	public void setErrorMessage(String obsoleteMessage){
		// Replaces the body for every later request served by this instance.
		response = HttpApiError.SERVICE_REMOVED.getErrorObject(obsoleteMessage);
	}

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {

		// Ignores version, method and request; always answers with the removed-service error.
		return new APIServiceResponse(HttpApiError.SERVICE_REMOVED.getHttpResponseCode(), response);
	}
}
