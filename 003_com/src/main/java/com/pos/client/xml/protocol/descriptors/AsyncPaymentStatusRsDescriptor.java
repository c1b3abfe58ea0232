/*
 * Maps the AsyncPaymentStatusRs bean under a tag of the same name; the constructor registers three
 * string child elements, Status, HostStatus and ReceiptText, in that order.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AsyncPaymentStatusRsDescriptor.
 */
public class AsyncPaymentStatusRsDescriptor extends XMLBeanDescriptor {

    public AsyncPaymentStatusRsDescriptor() {
        super(com.pos.client.xml.protocol.AsyncPaymentStatusRs.class, "AsyncPaymentStatusRs");
        addElement("Status", java.lang.String.class);
        addElement("HostStatus", java.lang.String.class);
        addElement("ReceiptText", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AsyncPaymentStatusRsDescriptor()
}
