/*
 * Maps Format, the length of a MAC data element nested in DataIncluded and Subfields, to XML, with
 * MaxLength bound as a primitive int.
 */
package com.pos.client.security.mac.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class FormatDescriptor.
 */
public class FormatDescriptor extends XMLBeanDescriptor {

    public FormatDescriptor() {
        super(com.pos.client.security.mac.Format.class, "Format");
        addElement("MaxLength", java.lang.Integer.TYPE);
    } //-- com.pos.client.security.mac.descriptors.FormatDescriptor()
}
