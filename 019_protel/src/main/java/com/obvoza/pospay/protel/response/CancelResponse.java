/*
 * Cancel reply with no fields of its own, so its body is just the inherited Sequence and
 * ChainSequence attributes.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Cancel")
@XmlAccessorType(XmlAccessType.FIELD)
public class CancelResponse extends CommonResponse {

}
