/*
 * Binds ReconRq to three primitive elements: a long Session and the int AcquirerId and ProfileId,
 * each omitted on output when its hasX reports it unset.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ReconRqDescriptor.
 */
public class ReconRqDescriptor extends XMLBeanDescriptor {

    public ReconRqDescriptor() {
        super(com.pos.client.xml.protocol.ReconRq.class, "ReconRq");
        addElement("Session", java.lang.Long.TYPE);
        addElement("AcquirerId", java.lang.Integer.TYPE);
        addElement("ProfileId", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.ReconRqDescriptor()
}
