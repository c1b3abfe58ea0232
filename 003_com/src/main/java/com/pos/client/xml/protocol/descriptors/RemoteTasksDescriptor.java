/*
 * Treats RemoteTasks as a repeating container of RemoteTasksItem, so each item's fields appear
 * directly inside RemoteTasks with no per-item element.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class RemoteTasksDescriptor.
 */
public class RemoteTasksDescriptor extends XMLBeanDescriptor {

    public RemoteTasksDescriptor() {
        super(com.pos.client.xml.protocol.RemoteTasks.class, "RemoteTasks");
        addContainer("RemoteTasksItem", com.pos.client.xml.protocol.RemoteTasksItem.class, true);
    } //-- com.pos.client.xml.protocol.descriptors.RemoteTasksDescriptor()
}
