/*
 * Error reply for a debit with auth code, sharing the DebitWithAuthCode root and holding FaultText
 * and FaultCode elements.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DebitWithAuthCode")
@XmlAccessorType(XmlAccessType.FIELD)
public class DebitWithAuthCodeErrorResponse extends ErrorResponse {

}
