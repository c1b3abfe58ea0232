/*
 * Maps a MsgType element of a MacAlgoritm: its MsgTypeId kept as a String, and DataIncluded
 * children through addElements, which DataIncludedDescriptor maps in turn.
 */
package com.pos.client.security.mac.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class MsgTypeDescriptor.
 */
public class MsgTypeDescriptor extends XMLBeanDescriptor {

    public MsgTypeDescriptor() {
        super(com.pos.client.security.mac.MsgType.class, "MsgType");
        addElement("MsgTypeId", java.lang.String.class);
        addElements("DataIncluded", com.pos.client.security.mac.DataIncluded.class);
    } //-- com.pos.client.security.mac.descriptors.MsgTypeDescriptor()
}
