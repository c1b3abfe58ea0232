/*
 * Describes the CurrencyType element and its two children; TypeId is declared with the primitive
 * int type, the same type that setTypeId takes.
 */
package com.pos.client.api.config.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class CurrencyTypeDescriptor.
 */
public class CurrencyTypeDescriptor extends XMLBeanDescriptor {

    public CurrencyTypeDescriptor() {
        super(com.pos.client.api.config.CurrencyType.class, "CurrencyType");
        addElement("TypeId", java.lang.Integer.TYPE);
        addElement("TypeDesc", java.lang.String.class);
    } //-- com.pos.client.api.config.descriptors.CurrencyTypeDescriptor()
}
