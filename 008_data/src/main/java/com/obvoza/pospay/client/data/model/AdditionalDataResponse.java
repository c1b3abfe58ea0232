/*
 * Server response that holds a response code and text. The only constructor sets both the
 * inherited status fields and the response fields through setters, so there is no no-argument
 * constructor.
 */
package com.obvoza.pospay.client.data.model;

public class AdditionalDataResponse extends ServerResponse {

	private String responseCode;
	private String responseText;

	public AdditionalDataResponse(int statusCode, String statusText, String responseCode, String responseText) {
		this.setStatusCode(statusCode);
		this.setStatusText(statusText);
		this.setResponseCode(responseCode);
		this.setResponseText(responseText);
	}

	public void setResponseCode(String code) {
		responseCode = code;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseText(String text) {
		responseText = text;
	}

	public String getResponseText() {
		return responseText;
	}

}
