/*
 * Binds a RemoteTasksItem to FuncMain, FuncSub and ActivateDateTime as text, and to Pri as a
 * primitive long; this Pri is a number, not the PriType used by PendingRq.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class RemoteTasksItemDescriptor.
 */
public class RemoteTasksItemDescriptor extends XMLBeanDescriptor {

    public RemoteTasksItemDescriptor() {
        super(com.pos.client.xml.protocol.RemoteTasksItem.class, "RemoteTasksItem");
        addElement("FuncMain", java.lang.String.class);
        addElement("FuncSub", java.lang.String.class);
        addElement("Pri", java.lang.Long.TYPE);
        addElement("ActivateDateTime", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.RemoteTasksItemDescriptor()
}
