/*
 * Binds OffCleanRs to two single text elements, ResponseCode and ResponseText, each read and
 * written through the bean's getter and setter.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class OffCleanRsDescriptor.
 */
public class OffCleanRsDescriptor extends XMLBeanDescriptor {

    public OffCleanRsDescriptor() {
        super(com.pos.client.xml.protocol.OffCleanRs.class, "OffCleanRs");
        addElement("ResponseCode", java.lang.String.class);
        addElement("ResponseText", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.OffCleanRsDescriptor()
}
