/*
 * Error reply for an authorisation. It uses the same Authorisation root as the success reply but
 * carries FaultText and FaultCode elements.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Authorisation")
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthorisationErrorResponse extends ErrorResponse {

}
