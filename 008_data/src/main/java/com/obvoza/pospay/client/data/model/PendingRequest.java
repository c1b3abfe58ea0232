package com.obvoza.pospay.client.data.model;

import java.util.Map;

/**
 * A request the server asked the client to carry out later: the address to contact, the client
 * side type of the request and its parameters.
 */
public class PendingRequest {

	private Object id;
	private String address;
	private int type;
	private Map<String, String> parameters;

	/**
	 * Used by Hibernate when loading a row.
	 */
	protected PendingRequest() {
	}

	public PendingRequest(String address, int type, Map<String, String> params) {
		this.address = address;
		this.type = type;
		// The map is kept as passed, so later changes by the caller show in this request and its
		// toString.
		this.parameters = params;
	}

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public int getType() {
		return type;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		return "PendingRequest[id=" + id + ",type=" + type + ",address=" + address + ",parameters=" + parameters + "]";
	}
}
