/*
 * Maps the FinRs bean under the tag FinRs with six elements: three strings, a primitive int
 * Session, and nested Amount and SEC beans. Amount is added once with addElement here, while POS
 * keeps its amounts in a list.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class FinRsDescriptor.
 */
public class FinRsDescriptor extends XMLBeanDescriptor {

    public FinRsDescriptor() {
        super(com.pos.client.xml.protocol.FinRs.class, "FinRs");
        addElement("ResponseCode", java.lang.String.class);
        addElement("ResponseText", java.lang.String.class);
        addElement("AuthCode", java.lang.String.class);
        addElement("Session", java.lang.Integer.TYPE);
        addElement("Amount", com.pos.client.xml.protocol.Amount.class);
        addElement("SEC", com.pos.client.xml.protocol.SEC.class);
    } //-- com.pos.client.xml.protocol.descriptors.FinRsDescriptor()
}
