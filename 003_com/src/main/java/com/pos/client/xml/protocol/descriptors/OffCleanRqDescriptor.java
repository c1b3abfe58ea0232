/*
 * Describes the OffCleanRq element for Castor. Client and ClientExt are nested beans, while
 * CausedBy is converted from text through CleanCausedByType.valueOf and written back with its
 * toString.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class OffCleanRqDescriptor.
 */
public class OffCleanRqDescriptor extends XMLBeanDescriptor {

    public OffCleanRqDescriptor() {
        super(com.pos.client.xml.protocol.OffCleanRq.class, "OffCleanRq");
        addElement("Client", com.pos.client.xml.protocol.Client.class);
        addElement("ClientExt", com.pos.client.xml.protocol.ClientExt.class);
        addElement("CausedBy", com.pos.client.xml.protocol.types.CleanCausedByType.class);
    } //-- com.pos.client.xml.protocol.descriptors.OffCleanRqDescriptor()
}
