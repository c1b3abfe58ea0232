package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *
 *  Error response for top up request.
 *
 */
@XmlRootElement(name = "TopUp")
@XmlAccessorType(XmlAccessType.FIELD)
public class TopUpErrorResponse extends ErrorResponse {
}
