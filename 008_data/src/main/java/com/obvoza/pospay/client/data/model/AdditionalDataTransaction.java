/*
 * Stored record that pairs a ServerRequest with a completion flag and is identified by a
 * store-assigned id.
 */
package com.obvoza.pospay.client.data.model;

public class AdditionalDataTransaction {

	private Object id;
	private ServerRequest request;
	
	/**
	 * Whether the sending of the additional data has completed.
	 */
	private boolean complete;
	
	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}
	

	public ServerRequest getRequest() {
		return request;
	}

	public void setRequest(ServerRequest request) {
		this.request = request;
	}

	/**
	 * Returns false until setComplete(true) is called.
	 */
	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("AdditionalDataTransaction[id=");
		buf.append(getId());
		buf.append(",request.id=");
		// Prints only the request's id, or null when no request is set, rather than the whole
		// request.
		buf.append(getRequest() != null ? getRequest().getId(): null);
		buf.append(",complete=");
		buf.append(isComplete());
		buf.append("]");
		return buf.toString();
	}
	
}
