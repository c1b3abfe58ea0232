/*
 * Wraps a ServerRequest with an id and a completion flag, bound to XML through its three annotated
 * getters under XmlAccessType.NONE. toString prints the id, the request's own id, and the flag.
 */
package com.obvoza.pospay.client.data.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class OfflineTransaction {

	
	
	private Object id;
	
	private ServerRequest request;
	private boolean complete;
	
	
	@Override
	public String toString() {

		StringBuilder buf = new StringBuilder();

		buf.append("OfflineTransaction[id=");
		buf.append(getId());
		buf.append(",request.id=");
		// Guards against a missing request, so an entry without one prints request.id=null instead
		// of throwing.
		buf.append(getRequest() != null ? getRequest().getId() : null);
		buf.append(",complete=");
		buf.append(isComplete());
		buf.append("]");
		
		return buf.toString();
	}

	@XmlElement
	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	@XmlElement
	public ServerRequest getRequest() {
		return request;
	}
	
	public void setRequest(ServerRequest request) {
		this.request = request;
	}


	@XmlElement
	public boolean isComplete() {
		return complete;
	}
	
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
