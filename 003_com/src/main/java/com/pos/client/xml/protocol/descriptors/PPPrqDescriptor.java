/*
 * Describes the PPPrq element: any number of AdditionalData, the PPPid header, the chosen request,
 * then PPPobjVer, PPPsec and the primitive DstAcq and DstIss.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PPPrqDescriptor.
 */
public class PPPrqDescriptor extends XMLBeanDescriptor {

    public PPPrqDescriptor() {
        super(com.pos.client.xml.protocol.PPPrq.class, "PPPrq");
        addElements("AdditionalData", com.pos.client.xml.protocol.AdditionalData.class);
        addElement("PPPid", com.pos.client.xml.protocol.PPPid.class);
        // A non-repeating container with no element of its own, so the request chosen in
        // PPPrqChoice appears directly under PPPrq; its descriptor is loaded by name from the
        // descriptors package.
        addContainer("PPPrqChoice", com.pos.client.xml.protocol.PPPrqChoice.class, false);
        addElement("PPPobjVer", com.pos.client.xml.protocol.PPPobjVer.class);
        addElement("PPPsec", java.lang.String.class);
        addElement("DstAcq", java.lang.Integer.TYPE);
        addElement("DstIss", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.PPPrqDescriptor()
}
