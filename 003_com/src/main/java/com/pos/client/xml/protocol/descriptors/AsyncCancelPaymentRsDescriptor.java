/*
 * Maps the AsyncCancelPaymentRs bean under a tag of the same name, registering two string child
 * elements, AsyncResponseCode then AsyncResponseText, after the superclass call has set class and
 * tag.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AsyncCancelPaymentRsDescriptor.
 */
public class AsyncCancelPaymentRsDescriptor extends XMLBeanDescriptor {

    public AsyncCancelPaymentRsDescriptor() {
        super(com.pos.client.xml.protocol.AsyncCancelPaymentRs.class, "AsyncCancelPaymentRs");
        addElement("AsyncResponseCode", java.lang.String.class);
        addElement("AsyncResponseText", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AsyncCancelPaymentRsDescriptor()
}
