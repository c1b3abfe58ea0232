/*
 * Maps the Automatic bean under the tag Automatic, registering two string child elements, Track2
 * then Track3, through the inherited addElement.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AutomaticDescriptor.
 */
public class AutomaticDescriptor extends XMLBeanDescriptor {

    public AutomaticDescriptor() {
        super(com.pos.client.xml.protocol.Automatic.class, "Automatic");
        addElement("Track2", java.lang.String.class);
        addElement("Track3", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AutomaticDescriptor()
}
