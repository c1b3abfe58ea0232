/*
 * Maps the AsyncPaymentStatusRq bean under a tag of the same name, with one string child element,
 * AsyncPaymentId, added through the inherited addElement.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AsyncPaymentStatusRqDescriptor.
 */
public class AsyncPaymentStatusRqDescriptor extends XMLBeanDescriptor {

    public AsyncPaymentStatusRqDescriptor() {
        super(com.pos.client.xml.protocol.AsyncPaymentStatusRq.class, "AsyncPaymentStatusRq");
        addElement("AsyncPaymentId", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AsyncPaymentStatusRqDescriptor()
}
