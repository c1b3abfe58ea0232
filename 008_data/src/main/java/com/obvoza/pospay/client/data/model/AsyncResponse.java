/*
 * Holds a server reply to an asynchronous payment request as a JPA entity built on ServerResponse.
 * Response code and text are persisted, while the issuer id and payment id are kept only in
 * memory. Every argument-taking constructor passes status code and text to ServerResponse first,
 * and toString reports inherited and own fields on one line.
 */
package com.obvoza.pospay.client.data.model;

import javax.persistence.Entity;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Entity
public class AsyncResponse extends ServerResponse {
	private String responseCode;
	private String responseText;
	/**
	 * Not persisted: an instance loaded from the database has issuerId 0 and asyncPaymentId null
	 * until they are set again.
	 */
	@Transient
	private int issuerId;
	@Transient
	private String asyncPaymentId;

	/**
	 * Leaves every own field at its default; JPA needs this no-argument constructor to build
	 * instances when loading rows.
	 */
	public AsyncResponse() {
	}

	public AsyncResponse(final int statusCode, final String statusText) {
		super(statusCode, statusText);
	}
	
	public AsyncResponse(final int statusCode, final String statusText, final String responseCode,
			final String responseText) {
		super(statusCode, statusText);
		this.responseCode = responseCode;
		this.responseText = responseText;
	}
	
	/**
	 * Only constructor that sets the transient issuer and payment ids, so it suits replies still
	 * held in memory.
	 */
	public AsyncResponse(final int statusCode, final String statusText, final String responseCode,
			final String responseText, final int issuerId, final String asyncPaymentId) {
		super(statusCode, statusText);
		this.responseCode = responseCode;
		this.responseText = responseText;
		this.issuerId = issuerId;
		this.asyncPaymentId = asyncPaymentId;
	}	
	
	public void setResponseCode(final String responseCode) {
		this.responseCode = responseCode;
	}
	
	public String getResponseCode() {
		return responseCode;
	}
	
	public void setResponseText(final String responseText) {
		this.responseText = responseText;
	}
	
	public String getResponseText() {
		return responseText;
	}
	
	public void setIssuerId(final int issuerId) {
		this.issuerId = issuerId;
	}
	
	public int getIssuerId() {
		return issuerId;
	}
	
	public void setasyncPaymentId(final String asyncPaymentId) {
		this.asyncPaymentId = asyncPaymentId;
	}
	
	public String getasyncPaymentId() {
		return asyncPaymentId;
	}
	
	/**
	 * The capacity of 200 only presizes the buffer, and longer content grows it; null fields print
	 * as "null".
	 */
	@Override
	public String toString() {
		final StringBuffer buf = new StringBuffer(200);
		
		buf.append("AsyncResponse[id=");
		buf.append(getId());
		buf.append(",statusCode=");
		buf.append(getStatusCode());
		buf.append(",statusText=");
		buf.append(getStatusText());
		buf.append(",responseCode=");
		buf.append(getResponseCode());
		buf.append(",responseText=");
		buf.append(getResponseText());
		buf.append(",pendingRequest=");
		buf.append(getPendingRequest());		
		buf.append(",issuerId=");
		buf.append(getIssuerId());
		buf.append(",asyncPaymentId=");
		buf.append(getasyncPaymentId());		
		buf.append("]");

		return buf.toString();
	}	
}
