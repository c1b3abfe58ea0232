/*
 * Describes the POS element. Amount may repeat, and each parsed Amount is passed to addAmount.
 * PosRef, CashierRef, AuthCode and ShiftNum occur once, and an unset ShiftNum is left out when
 * written.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class POSDescriptor.
 */
public class POSDescriptor extends XMLBeanDescriptor {

    public POSDescriptor() {
        super(com.pos.client.xml.protocol.POS.class, "POS");
        addElements("Amount", com.pos.client.xml.protocol.Amount.class);
        addElement("PosRef", java.lang.String.class);
        addElement("CashierRef", java.lang.String.class);
        addElement("AuthCode", java.lang.String.class);
        addElement("ShiftNum", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.POSDescriptor()
}
