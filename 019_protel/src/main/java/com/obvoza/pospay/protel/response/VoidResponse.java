package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Response for void request.
 *
 */
@XmlRootElement(name = "Void")
@XmlAccessorType(XmlAccessType.FIELD)
public class VoidResponse extends ReceiptResponse {

    /*
     * True if the response is not to be sent.
     */
    @XmlTransient
    private boolean suppressResponse;

    /**
     * Sets a flag indicating whether response should be sent or not.
     *
     * @param suppressResponse True if the response should not be sent.
     */
    public void setSuppressResponse(boolean suppressResponse) {
        this.suppressResponse = suppressResponse;
    }

    /**
     * Checks if the response is going to be sent.
     *
     * @return True if the response is not to be sent.
     */
    public boolean isSuppressResponse() {
        return suppressResponse;
    }
}
