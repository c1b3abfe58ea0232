/*
 * Describes the PPPrs element: the PPPid header, a primitive StatusCode, StatusText, the chosen
 * response, an optional PendingRq and PPPsec.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PPPrsDescriptor.
 */
public class PPPrsDescriptor extends XMLBeanDescriptor {

    public PPPrsDescriptor() {
        super(com.pos.client.xml.protocol.PPPrs.class, "PPPrs");
        addElement("PPPid", com.pos.client.xml.protocol.PPPid.class);
        addElement("StatusCode", java.lang.Integer.TYPE);
        addElement("StatusText", java.lang.String.class);
        // A non-repeating container, so the response element chosen in PPPrsChoice sits directly
        // under PPPrs without a wrapper element.
        addContainer("PPPrsChoice", com.pos.client.xml.protocol.PPPrsChoice.class, false);
        addElement("PendingRq", com.pos.client.xml.protocol.PendingRq.class);
        addElement("PPPsec", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.PPPrsDescriptor()
}
