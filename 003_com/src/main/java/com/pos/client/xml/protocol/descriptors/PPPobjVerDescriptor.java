/*
 * Registers the PPPobjVer element with no child elements, so its bean is bound as an empty
 * element.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PPPobjVerDescriptor.
 */
public class PPPobjVerDescriptor extends XMLBeanDescriptor {

    public PPPobjVerDescriptor() {
        super(com.pos.client.xml.protocol.PPPobjVer.class, "PPPobjVer");
    } //-- com.pos.client.xml.protocol.descriptors.PPPobjVerDescriptor()
}
