/*
 * Binds SEC to two text elements, EncSign and SECinfo, each read and written through the bean's
 * getter and setter.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class SECDescriptor.
 */
public class SECDescriptor extends XMLBeanDescriptor {

    public SECDescriptor() {
        super(com.pos.client.xml.protocol.SEC.class, "SEC");
        addElement("EncSign", java.lang.String.class);
        addElement("SECinfo", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.SECDescriptor()
}
