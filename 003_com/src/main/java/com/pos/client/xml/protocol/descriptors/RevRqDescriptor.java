/*
 * Describes RevRq as a primitive ServiceType followed by nested POS, Client, ClientExt, SEC and
 * Offline beans. Each is a single element bound through its own class's descriptor, such as
 * POSDescriptor for POS.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class RevRqDescriptor.
 */
public class RevRqDescriptor extends XMLBeanDescriptor {

    public RevRqDescriptor() {
        super(com.pos.client.xml.protocol.RevRq.class, "RevRq");
        addElement("ServiceType", java.lang.Integer.TYPE);
        addElement("POS", com.pos.client.xml.protocol.POS.class);
        addElement("Client", com.pos.client.xml.protocol.Client.class);
        addElement("ClientExt", com.pos.client.xml.protocol.ClientExt.class);
        addElement("SEC", com.pos.client.xml.protocol.SEC.class);
        addElement("Offline", com.pos.client.xml.protocol.Offline.class);
    } //-- com.pos.client.xml.protocol.descriptors.RevRqDescriptor()
}
