/*
 * Holds one request/response exchange: the parsed objects, their XML strings, their encoded byte
 * forms, a creation timestamp and the measured execution time. The sender fills these in with
 * setters as the exchange progresses, so any field can still be unset (null, or 0 for the time)
 * part-way through.
 */
package com.obvoza.pospay.protel.fakepms;

import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.Response;

import java.util.Calendar;
import java.util.Date;

/**
 * Simple class representing both the request and the response in
 * a Protel transaction
 */
public class ProtelTransaction {

	private Request request;
	private String requestAsString;
	private byte[] requestAsByteArray;

	private Response response;
	private String responseAsString;
	private byte[] responseAsByteArray;

	/**
	 * Set to the current time by either constructor and used for the table's TxTime column.
	 */
	private Date transactionTime;
	/**
	 * Elapsed milliseconds; 0 until setTimeToExecute is called.
	 */
	private long timeToExecute;
	
	public ProtelTransaction(Request request, Response response) {
		this.request = request;
		this.response = response;
		setDate();
	}
	
	/**
	 * Used before any response exists, so response stays null until setResponse is called.
	 */
	public ProtelTransaction(Request request) {
		this.request = request;
		setDate();
	}
	
	private void setDate() {
		this.transactionTime = Calendar.getInstance().getTime();
	}
	
	public void setRequest(Request request) {
		this.request = request;
	}
	
	public Request getRequest() {
		return request;
	}
	
	public void setResponse(Response response) {
		this.response = response;
	}
	
	public Response getResponse() {
		return response;
	}
	
	public void setTimeToExecute(long timeToExecute) {
		this.timeToExecute = timeToExecute;
	}
	
	public long getTimeToExecute() {
		return timeToExecute;
	}
	
	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}
	
	public Date getTransactionTime() {
		return transactionTime;
	}

	public void setRequestAsString(String requestAsString) {
		this.requestAsString = requestAsString;
	}
	
	public String getRequestAsString() {
		return requestAsString;
	}

	public void setRequestAsByteArray(byte[] requestAsByteArray) {
		this.requestAsByteArray = requestAsByteArray;
	}
	
	public byte[] getRequestAsByteArray() {
		return requestAsByteArray;
	}

	public void setResponseAsString(String responseAsString) {
		this.responseAsString = responseAsString;
	}

	public String getResponseAsString() {
		return responseAsString;
	}

	public void setResponseAsByteArray(byte[] responseAsByteArray) {
		this.responseAsByteArray = responseAsByteArray;
	}
	
	public byte[] getResponseAsByteArray() {
		return responseAsByteArray;
	}

}
