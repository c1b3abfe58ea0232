package com.obvoza.pospay.protel.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class that acts as a request object for a RequestDataPacket
 * 
 *
 */
@XmlRootElement(name="Void")
@XmlAccessorType(XmlAccessType.FIELD)
public class VoidRequest extends Request {

	// Whether the response to this request should be suppressed
	@XmlTransient
	private boolean suppressResponse;

	public void setSuppressResponse(boolean suppressResponse) {
		this.suppressResponse = suppressResponse;
	}

	public boolean isSuppressResponse() {
		return suppressResponse;
	}

}
