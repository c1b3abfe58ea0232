/*
 * Maps the RemoteTask bean to the RemoteTask element and registers no child elements at all.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class RemoteTaskDescriptor.
 */
public class RemoteTaskDescriptor extends XMLBeanDescriptor {

    public RemoteTaskDescriptor() {
        super(com.pos.client.domain.RemoteTask.class, "RemoteTask");
    } //-- com.pos.client.domain.descriptors.RemoteTaskDescriptor()
}
