/*
 * Describes PendingRq. Any number of Param children are added one by one through addParam. Pri is
 * converted by PriType.valueOf, so only 0, 1 or 2 parse. FuncURL and Deadline are kept as plain
 * text.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PendingRqDescriptor.
 */
public class PendingRqDescriptor extends XMLBeanDescriptor {

    public PendingRqDescriptor() {
        super(com.pos.client.xml.protocol.PendingRq.class, "PendingRq");
        addElements("Param", com.pos.client.xml.protocol.Param.class);
        addElement("FuncType", com.pos.client.xml.protocol.types.FuncTypeType.class);
        addElement("FuncURL", java.lang.String.class);
        addElement("Pri", com.pos.client.xml.protocol.types.PriType.class);
        addElement("Deadline", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.PendingRqDescriptor()
}
