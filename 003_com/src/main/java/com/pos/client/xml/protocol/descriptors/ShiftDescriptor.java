/*
 * Binds Shift to a primitive int ShiftNum, with FromDate and ToDate kept as strings, so this
 * mapping does no date parsing.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ShiftDescriptor.
 */
public class ShiftDescriptor extends XMLBeanDescriptor {

    public ShiftDescriptor() {
        super(com.pos.client.xml.protocol.Shift.class, "Shift");
        addElement("ShiftNum", java.lang.Integer.TYPE);
        addElement("FromDate", java.lang.String.class);
        addElement("ToDate", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.ShiftDescriptor()
}
