/*
 * Base for every fault reply. Being XmlTransient, it places its fields inside each subclass's
 * root. Unlike the success replies, it writes FaultText and FaultCode as child elements, and it
 * carries no Sequence or ChainSequence.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class ErrorResponse extends Response {

	public ErrorResponse() {
	}

	/**
	 * The argument order is text first, then code. The no-argument constructor instead leaves the
	 * text null and the code 0.
	 */
	public ErrorResponse(String faultText, long faultCode) {
		this.faultText = faultText;
		this.faultCode = faultCode;
	}

	@XmlElement(name = "FaultText", required = true)
	private String faultText;
	@XmlElement(name = "FaultCode", required = true)
	private long faultCode;

	public void setFaultText(String faultText) {
		this.faultText = faultText;
	}

	public String getFaultText() {
		return faultText;
	}

	public void setFaultCode(long faultCode) {
		this.faultCode = faultCode;
	}

	public long getFaultCode() {
		return faultCode;
	}

}
