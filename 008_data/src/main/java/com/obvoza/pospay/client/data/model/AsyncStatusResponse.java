/*
 * Holds the server's answer to an asynchronous payment status query as a JPA entity extending
 * ServerResponse; only status is stored, while host status and receipt text live in memory for the
 * caller.
 */
package com.obvoza.pospay.client.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Entity
public class AsyncStatusResponse extends ServerResponse {
	/**
	 * The field is stored under the column name responseCode rather than status.
	 */
	@Column(name = "responseCode")
	private String status;
	@Transient
	private String hostStatus;
	@Transient
	private String receiptText;
	
	public AsyncStatusResponse() {
	}

	public AsyncStatusResponse(final int statusCode, final String statusText,
			final String status, final String hostStatus, final String receiptText) {
		super(statusCode, statusText);
		this.status = status;
		this.hostStatus = hostStatus;
		this.receiptText = receiptText;
	}
	
	public void setStatus(final String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setHostStatus(final String hostStatus) {
		this.hostStatus = hostStatus;
	}
	
	public String getHostStatus() {
		return hostStatus;
	}
	
	public void setReceiptText(final String receiptText) {
		this.receiptText = receiptText;
	}
	
	public String getReceiptText() {
		return receiptText;
	}
	
	/**
	 * Lists id, status, pending request and receipt text, but not the inherited status code and
	 * text or hostStatus.
	 */
	@Override
	public String toString() {
		final StringBuffer buf = new StringBuffer(200);
		buf.append("AsyncStatusResponse[id=");
		buf.append(getId());
		buf.append(",status=");
		buf.append(getStatus());
		buf.append(",pendingRequest=");
		buf.append(getPendingRequest());		
		buf.append(",receiptText=");
		buf.append(getReceiptText());
		buf.append("]");

		return buf.toString();
	}
}
