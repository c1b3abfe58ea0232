/*
 * Maps a DebitWithAuthCode element: every debit attribute plus an authorisation code.
 */
package com.obvoza.pospay.protel.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class that acts as a request object for a RequestDataPacket
 * 
 *
 */
@XmlRootElement(name="DebitWithAuthCode")
@XmlAccessorType(XmlAccessType.FIELD)
public class DebitWithAuthCodeRequest extends DebitRequest {

    
    /**
     * Marked required; during plain unmarshalling a missing attribute leaves it null.
     */
    @XmlAttribute(name="AuthCode", required=true)
    private String authCode;

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}

}
