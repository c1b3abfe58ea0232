/*
 * Lists the ten request elements that can fill a PPPrq. PPPrqDescriptor adds this descriptor as a
 * container, so the chosen request sits directly inside PPPrq with no PPPrqChoice element around
 * it. Each entry is one nested bean built with its no-argument constructor when parsed. A new
 * request type needs an entry here and getX and setX accessors of that exact name on PPPrqChoice.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PPPrqChoiceDescriptor.
 */
public class PPPrqChoiceDescriptor extends XMLBeanDescriptor {

    public PPPrqChoiceDescriptor() {
        super(com.pos.client.xml.protocol.PPPrqChoice.class, "PPPrqChoice");
        addElement("FinRq", com.pos.client.xml.protocol.FinRq.class);
        addElement("RevRq", com.pos.client.xml.protocol.RevRq.class);
        addElement("OffCleanRq", com.pos.client.xml.protocol.OffCleanRq.class);
        addElement("FinAdmRq", com.pos.client.xml.protocol.FinAdmRq.class);
        addElement("PingRq", com.pos.client.xml.protocol.PingRq.class);
        addElement("LoginRq", com.pos.client.xml.protocol.LoginRq.class);
        addElement("AddRq", com.pos.client.xml.protocol.AddRq.class);
        addElement("AsyncStartPaymentRq", com.pos.client.xml.protocol.AsyncStartPaymentRq.class);
        addElement("AsyncCancelPaymentRq", com.pos.client.xml.protocol.AsyncCancelPaymentRq.class);
        addElement("AsyncPaymentStatusRq", com.pos.client.xml.protocol.AsyncPaymentStatusRq.class);
    } //-- com.pos.client.xml.protocol.descriptors.PPPrqChoiceDescriptor()
}
