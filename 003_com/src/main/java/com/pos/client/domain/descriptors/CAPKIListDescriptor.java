/*
 * Maps the CAPKIList bean to the CAPKIList element, whose only child, CAPKI, is registered through
 * addElements with the raw byte array type.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class CAPKIListDescriptor.
 */
public class CAPKIListDescriptor extends XMLBeanDescriptor {

    public CAPKIListDescriptor() {
        super(com.pos.client.domain.CAPKIList.class, "CAPKIList");
        addElements("CAPKI", byte[].class);
    } //-- com.pos.client.domain.descriptors.CAPKIListDescriptor()
}
