/*
 * Error reply for a debit, sharing the Debit root and holding FaultText and FaultCode elements.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Debit")
@XmlAccessorType(XmlAccessType.FIELD)
public class DebitErrorResponse extends ErrorResponse {

}
