/*
 * Maps the AddRq bean for the XML layer: the constructor hands the bean class and the tag name
 * AddRq to XMLBeanDescriptor, then registers four child elements in the listed order.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AddRqDescriptor.
 */
public class AddRqDescriptor extends XMLBeanDescriptor {

    public AddRqDescriptor() {
        super(com.pos.client.xml.protocol.AddRq.class, "AddRq");
        addElement("TxId", java.lang.String.class);
        addElement("Client", com.pos.client.xml.protocol.Client.class);
        addElement("ClientExt", com.pos.client.xml.protocol.ClientExt.class);
        addElement("ServiceType", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.AddRqDescriptor()
}
