/*
 * Maps the ClientExt bean under the tag ClientExt: three string elements, PAN, ExpireDate and
 * ServiceCode, followed by a nested ReversalData bean, whose int fields each carry a has-flag.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ClientExtDescriptor.
 */
public class ClientExtDescriptor extends XMLBeanDescriptor {

    public ClientExtDescriptor() {
        super(com.pos.client.xml.protocol.ClientExt.class, "ClientExt");
        addElement("PAN", java.lang.String.class);
        addElement("ExpireDate", java.lang.String.class);
        addElement("ServiceCode", java.lang.String.class);
        addElement("ReversalData", com.pos.client.xml.protocol.ReversalData.class);
    } //-- com.pos.client.xml.protocol.descriptors.ClientExtDescriptor()
}
