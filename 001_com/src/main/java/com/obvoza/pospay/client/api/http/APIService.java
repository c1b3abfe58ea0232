package com.obvoza.pospay.client.api.http;

import net.sf.json.JSONObject;

/**
 * A service that is implemented to handle a http request to our APIService.
 */
public interface APIService {

	/**
	 * Handle a requests to the APIService.
	 * 
	 * @param apiVersion The version of the requested API.
	 * @param httpMode The http mode.  Legal values are: GET/POST
	 * @param requestContent Should be null if the httpMode is GET.
	 * @return The response for the requested service.
	 */
	public APIServiceResponse handleRequest(final String apiVersion, final String httpMode, final JSONObject requestContent);

}
