/*
 * Describes the PPP element, which holds a PPPrq and a PPPrs child, each a nested bean stored
 * through setPPPrq and setPPPrs.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PPPDescriptor.
 */
public class PPPDescriptor extends XMLBeanDescriptor {

    public PPPDescriptor() {
        super(com.pos.client.xml.protocol.PPP.class, "PPP");
        addElement("PPPrq", com.pos.client.xml.protocol.PPPrq.class);
        addElement("PPPrs", com.pos.client.xml.protocol.PPPrs.class);
    } //-- com.pos.client.xml.protocol.descriptors.PPPDescriptor()
}
