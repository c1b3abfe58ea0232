/*
 * Error reply for a completion. It shares the Completion root with the success reply but holds
 * FaultText and FaultCode elements.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Completion")
@XmlAccessorType(XmlAccessType.FIELD)
public class CompletionErrorResponse extends ErrorResponse {

}
