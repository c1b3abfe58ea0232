/*
 * Maps one Subfields part of a composite DataIncluded element: a String Tag and a nested Format,
 * the same two children DataIncluded declares besides Order and Subfields.
 */
package com.pos.client.security.mac.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class SubfieldsDescriptor.
 */
public class SubfieldsDescriptor extends XMLBeanDescriptor {

    public SubfieldsDescriptor() {
        super(com.pos.client.security.mac.Subfields.class, "Subfields");
        addElement("Tag", java.lang.String.class);
        addElement("Format", com.pos.client.security.mac.Format.class);
    } //-- com.pos.client.security.mac.descriptors.SubfieldsDescriptor()
}
