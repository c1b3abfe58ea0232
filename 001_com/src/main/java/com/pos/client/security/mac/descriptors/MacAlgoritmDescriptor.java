/*
 * Maps one MacAlgoritm element of MACSettings: a primitive int MacAlgGroupId and MsgType children
 * through addElements, each of which MsgTypeDescriptor maps in turn.
 */
package com.pos.client.security.mac.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class MacAlgoritmDescriptor.
 */
public class MacAlgoritmDescriptor extends XMLBeanDescriptor {

    public MacAlgoritmDescriptor() {
        super(com.pos.client.security.mac.MacAlgoritm.class, "MacAlgoritm");
        addElement("MacAlgGroupId", java.lang.Integer.TYPE);
        addElements("MsgType", com.pos.client.security.mac.MsgType.class);
    } //-- com.pos.client.security.mac.descriptors.MacAlgoritmDescriptor()
}
