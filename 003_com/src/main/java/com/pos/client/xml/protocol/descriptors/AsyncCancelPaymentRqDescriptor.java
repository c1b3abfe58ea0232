/*
 * Maps the AsyncCancelPaymentRq bean under a tag of the same name, with a single string child
 * element, AsyncPaymentId, registered through the inherited addElement.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AsyncCancelPaymentRqDescriptor.
 */
public class AsyncCancelPaymentRqDescriptor extends XMLBeanDescriptor {

    public AsyncCancelPaymentRqDescriptor() {
        super(com.pos.client.xml.protocol.AsyncCancelPaymentRq.class, "AsyncCancelPaymentRq");
        addElement("AsyncPaymentId", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AsyncCancelPaymentRqDescriptor()
}
