package com.obvoza.pospay.protel.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class that acts as a request object for a RequestDataPacket
 * 
 *
 */
@XmlRootElement(name="Completion")
@XmlAccessorType(XmlAccessType.FIELD)
public class CompletionRequest extends TopUpRequest {

}
