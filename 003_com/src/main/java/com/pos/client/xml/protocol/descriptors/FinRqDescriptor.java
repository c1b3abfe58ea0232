/*
 * Maps the FinRq bean under the tag FinRq: first a primitive int ServiceType, then five nested
 * beans, POS, Client, CardData, ClientExt and Offline, registered in that order.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class FinRqDescriptor.
 */
public class FinRqDescriptor extends XMLBeanDescriptor {

    public FinRqDescriptor() {
        super(com.pos.client.xml.protocol.FinRq.class, "FinRq");
        addElement("ServiceType", java.lang.Integer.TYPE);
        addElement("POS", com.pos.client.xml.protocol.POS.class);
        addElement("Client", com.pos.client.xml.protocol.Client.class);
        addElement("CardData", com.pos.client.xml.protocol.CardData.class);
        addElement("ClientExt", com.pos.client.xml.protocol.ClientExt.class);
        addElement("Offline", com.pos.client.xml.protocol.Offline.class);
    } //-- com.pos.client.xml.protocol.descriptors.FinRqDescriptor()
}
