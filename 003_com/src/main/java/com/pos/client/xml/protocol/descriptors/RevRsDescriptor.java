/*
 * Describes RevRs. TransmissionDateTime, ResponseCode, ResponseText and AuthCode are text. STAN is
 * a primitive long, IssuerId and Session are primitive ints, and SEC is a nested bean. Unset
 * primitives are left out when the response is written.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class RevRsDescriptor.
 */
public class RevRsDescriptor extends XMLBeanDescriptor {

    public RevRsDescriptor() {
        super(com.pos.client.xml.protocol.RevRs.class, "RevRs");
        addElement("TransmissionDateTime", java.lang.String.class);
        addElement("STAN", java.lang.Long.TYPE);
        addElement("ResponseCode", java.lang.String.class);
        addElement("ResponseText", java.lang.String.class);
        addElement("IssuerId", java.lang.Integer.TYPE);
        addElement("AuthCode", java.lang.String.class);
        addElement("SEC", com.pos.client.xml.protocol.SEC.class);
        addElement("Session", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.RevRsDescriptor()
}
