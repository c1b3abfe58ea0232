package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *
 *  Error response for void request.
 *
 */
@XmlRootElement(name = "Void")
@XmlAccessorType(XmlAccessType.FIELD)
public class VoidErrorResponse extends ErrorResponse {
}
