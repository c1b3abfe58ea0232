/*
 * Maps a DataIncluded MAC data element to XML: Order as a primitive int, a String Tag and a nested
 * Format as single children, and its Subfields parts through addElements.
 */
package com.pos.client.security.mac.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class DataIncludedDescriptor.
 */
public class DataIncludedDescriptor extends XMLBeanDescriptor {

    public DataIncludedDescriptor() {
        super(com.pos.client.security.mac.DataIncluded.class, "DataIncluded");
        addElement("Order", java.lang.Integer.TYPE);
        addElement("Tag", java.lang.String.class);
        addElement("Format", com.pos.client.security.mac.Format.class);
        addElements("Subfields", com.pos.client.security.mac.Subfields.class);
    } //-- com.pos.client.security.mac.descriptors.DataIncludedDescriptor()
}
