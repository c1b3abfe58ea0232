/*
 * Maps the Auth bean under the tag Auth with twelve child elements, registered in the listed
 * order. Nine of them are primitive long, int or boolean; the rest are two strings and one Date.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AuthDescriptor.
 */
public class AuthDescriptor extends XMLBeanDescriptor {

    public AuthDescriptor() {
        super(com.pos.client.xml.protocol.Auth.class, "Auth");
        addElement("RefNum", java.lang.Long.TYPE);
        // Date is the only element typed with java.util.Date rather than a primitive or String.
        addElement("Date", java.util.Date.class);
        addElement("TipAmount", java.lang.Long.TYPE);
        addElement("TotalAmount", java.lang.Long.TYPE);
        addElement("Pan", java.lang.String.class);
        addElement("Host", java.lang.Integer.TYPE);
        addElement("Merchant", java.lang.Long.TYPE);
        addElement("Terminal", java.lang.Long.TYPE);
        addElement("Currency", java.lang.Integer.TYPE);
        addElement("AuthCode", java.lang.String.class);
        addElement("Offline", java.lang.Boolean.TYPE);
        addElement("State", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.AuthDescriptor()
}
