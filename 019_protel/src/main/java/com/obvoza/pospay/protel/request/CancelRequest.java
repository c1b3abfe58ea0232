package com.obvoza.pospay.protel.request;

import com.obvoza.pospay.protel.Priority;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class that acts as a request object for a RequestDataPacket
 * 
 *
 */
@XmlRootElement(name="Cancel")
@XmlAccessorType(XmlAccessType.FIELD)
public class CancelRequest extends Request {
    
	public CancelRequest () {
		// Raised above the default NORMAL priority so a cancel can be taken from the queue ahead
		// of waiting normal requests.
		this.setPriority( Priority.ABOVE_NORMAL );
	}

}
