/*
 * Maps the AsyncStartPaymentRq bean under a tag of the same name, with two child elements: a
 * nested POS bean, registered by its class, and a string TxnDateTime.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AsyncStartPaymentRqDescriptor.
 */
public class AsyncStartPaymentRqDescriptor extends XMLBeanDescriptor {

    public AsyncStartPaymentRqDescriptor() {
        super(com.pos.client.xml.protocol.AsyncStartPaymentRq.class, "AsyncStartPaymentRq");
        addElement("POS", com.pos.client.xml.protocol.POS.class);
        addElement("TxnDateTime", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AsyncStartPaymentRqDescriptor()
}
