/*
 * Maps the AdditionalData bean under the tag AdditionalData, registering two string child
 * elements, Id and Value, in that order through the inherited addElement.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AdditionalDataDescriptor.
 */
public class AdditionalDataDescriptor extends XMLBeanDescriptor {

    public AdditionalDataDescriptor() {
        super(com.pos.client.xml.protocol.AdditionalData.class, "AdditionalData");
        addElement("Id", java.lang.String.class);
        addElement("Value", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AdditionalDataDescriptor()
}
