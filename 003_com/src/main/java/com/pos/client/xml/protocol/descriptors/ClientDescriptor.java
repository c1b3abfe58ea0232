/*
 * Maps the Client bean under the tag Client with nine child elements mixing strings, primitive
 * ints, a nested Env bean and a VerifMethType value, registered in the listed order.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ClientDescriptor.
 */
public class ClientDescriptor extends XMLBeanDescriptor {

    public ClientDescriptor() {
        super(com.pos.client.xml.protocol.Client.class, "Client");
        addElement("TxnDateTime", java.lang.String.class);
        addElement("TransmissionDateTime", java.lang.String.class);
        addElement("STAN", java.lang.Integer.TYPE);
        addElement("Env", com.pos.client.xml.protocol.Env.class);
        addElement("DefCurrency", java.lang.Integer.TYPE);
        addElement("SortDataCli", java.lang.String.class);
        // VerifMeth is the only element here typed by a class from the types package.
        addElement("VerifMeth", com.pos.client.xml.protocol.types.VerifMethType.class);
        addElement("Session", java.lang.Integer.TYPE);
        addElement("OTNum", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.ClientDescriptor()
}
