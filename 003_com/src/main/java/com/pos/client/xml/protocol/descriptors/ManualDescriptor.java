/*
 * Binds the Manual element to its bean, holding a single CVV child read and written as a primitive
 * int.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ManualDescriptor.
 */
public class ManualDescriptor extends XMLBeanDescriptor {

    public ManualDescriptor() {
        super(com.pos.client.xml.protocol.Manual.class, "Manual");
        addElement("CVV", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.ManualDescriptor()
}
