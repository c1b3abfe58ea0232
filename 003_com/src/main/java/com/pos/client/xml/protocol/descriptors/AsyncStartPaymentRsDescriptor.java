/*
 * Maps the AsyncStartPaymentRs bean under a tag of the same name with four child elements: two
 * response strings, an issuer number and a payment id.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AsyncStartPaymentRsDescriptor.
 */
public class AsyncStartPaymentRsDescriptor extends XMLBeanDescriptor {

    public AsyncStartPaymentRsDescriptor() {
        super(com.pos.client.xml.protocol.AsyncStartPaymentRs.class, "AsyncStartPaymentRs");
        addElement("AsyncResponseCode", java.lang.String.class);
        addElement("AsyncResponseText", java.lang.String.class);
        // IssuerId is the only non-string element here, registered with the class object of
        // primitive int.
        addElement("IssuerId", java.lang.Integer.TYPE);
        addElement("AsyncPaymentId", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AsyncStartPaymentRsDescriptor()
}
