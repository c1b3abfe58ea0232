/*
 * Maps the ClientDynamicLoad bean to its element, registering two int children, StartStan and
 * StartSessionNo, as primitive types through Integer.TYPE.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ClientDynamicLoadDescriptor.
 */
public class ClientDynamicLoadDescriptor extends XMLBeanDescriptor {

    public ClientDynamicLoadDescriptor() {
        super(com.pos.client.domain.ClientDynamicLoad.class, "ClientDynamicLoad");
        addElement("StartStan", java.lang.Integer.TYPE);
        addElement("StartSessionNo", java.lang.Integer.TYPE);
    } //-- com.pos.client.domain.descriptors.ClientDynamicLoadDescriptor()
}
