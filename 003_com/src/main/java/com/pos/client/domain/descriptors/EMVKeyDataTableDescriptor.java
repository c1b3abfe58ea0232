/*
 * Maps the EMVKeyDataTable bean to its element. Its only child is the EMVKeyData bean, registered
 * through addElements and laid out by EMVKeyDataDescriptor.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class EMVKeyDataTableDescriptor.
 */
public class EMVKeyDataTableDescriptor extends XMLBeanDescriptor {

    public EMVKeyDataTableDescriptor() {
        super(com.pos.client.domain.EMVKeyDataTable.class, "EMVKeyDataTable");
        addElements("EMVKeyData", com.pos.client.domain.EMVKeyData.class);
    } //-- com.pos.client.domain.descriptors.EMVKeyDataTableDescriptor()
}
