/*
 * Maps the Amount bean under the tag Amount with three child elements, Type, Currency and Value.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AmountDescriptor.
 */
public class AmountDescriptor extends XMLBeanDescriptor {

    public AmountDescriptor() {
        super(com.pos.client.xml.protocol.Amount.class, "Amount");
        // Integer.TYPE is the class object of primitive int, not of the Integer wrapper.
        addElement("Type", java.lang.Integer.TYPE);
        addElement("Currency", java.lang.Integer.TYPE);
        addElement("Value", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.AmountDescriptor()
}
