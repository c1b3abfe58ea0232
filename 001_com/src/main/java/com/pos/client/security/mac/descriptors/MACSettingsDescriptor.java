/*
 * Maps the root MACSettings element to its bean; its only content is MacAlgoritm children,
 * declared through addElements, whose own descriptor carries the tree further down.
 */
package com.pos.client.security.mac.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class MACSettingsDescriptor.
 */
public class MACSettingsDescriptor extends XMLBeanDescriptor {

    public MACSettingsDescriptor() {
        super(com.pos.client.security.mac.MACSettings.class, "MACSettings");
        addElements("MacAlgoritm", com.pos.client.security.mac.MacAlgoritm.class);
    } //-- com.pos.client.security.mac.descriptors.MACSettingsDescriptor()
}
