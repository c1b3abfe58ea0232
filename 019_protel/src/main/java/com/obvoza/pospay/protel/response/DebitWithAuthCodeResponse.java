/*
 * Debit reply that also carries an AuthCode attribute. It keeps every Debit attribute and receipt,
 * but its own root annotation names the element DebitWithAuthCode.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DebitWithAuthCode")
@XmlAccessorType(XmlAccessType.FIELD)
public class DebitWithAuthCodeResponse extends DebitResponse {

	@XmlAttribute(name = "AuthCode", required = true)
	private String authCode;

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
