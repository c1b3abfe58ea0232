package com.obvoza.pospay.client.api.http;

import net.sf.json.JSONObject;

/**
 * Response from an {@link APIService}
 */
public class APIServiceResponse {

	private int httpResponseCode;

	/**
	 * Null when built without a body; sendResponse then writes the status alone.
	 */
	private JSONObject response;

	/**
	 * Creates a new APIServiceResponse with the specified http response code and response.
	 * 
	 * @param httpResponseCode The http response code to include in the response.
	 * @param response The JSONObject containing the response.  May be null, in which case a response with no content will be set.
	 */
	public APIServiceResponse(int httpResponseCode, JSONObject response) {
		this.httpResponseCode = httpResponseCode;
		this.response = response;
	}

	/**
	 * Creates a new APIServiceResponse with the specified http response code and a response without response body.
	 * 
	 * @param httpResponseCode The http response code to include in the response.
	 */
	public APIServiceResponse(int httpResponseCode) {
		// The response stays null, so no body or Content-Length is written.
		this.httpResponseCode = httpResponseCode;
	}

	/**
	 * @return The http response code.
	 */
	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	/**
	 * @return The response object.
	 */
	public JSONObject getResponse() {
		return response;
	}

	@Override
	public String toString() {
		return "APIServiceResponse [httpResponseCode=" + httpResponseCode + ", response=" + response + "]";
	}

}
