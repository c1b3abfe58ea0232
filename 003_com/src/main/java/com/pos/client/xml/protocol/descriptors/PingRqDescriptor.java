/*
 * Binds PingRq to a single primitive int PingType element, which is left out on output when the
 * bean reports it unset.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PingRqDescriptor.
 */
public class PingRqDescriptor extends XMLBeanDescriptor {

    public PingRqDescriptor() {
        super(com.pos.client.xml.protocol.PingRq.class, "PingRq");
        addElement("PingType", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.PingRqDescriptor()
}
