/*
 * Maps the AddRs bean under the tag AddRs by passing its class to XMLBeanDescriptor and
 * registering two string elements, ResponseCode then ResponseText.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AddRsDescriptor.
 */
public class AddRsDescriptor extends XMLBeanDescriptor {

    public AddRsDescriptor() {
        super(com.pos.client.xml.protocol.AddRs.class, "AddRs");
        addElement("ResponseCode", java.lang.String.class);
        addElement("ResponseText", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AddRsDescriptor()
}
