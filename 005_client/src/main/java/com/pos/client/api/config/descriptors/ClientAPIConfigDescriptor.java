/*
 * Describes the ClientAPIConfig element: CurrencyType and ServiceType are declared with
 * addElements, matching the list-backed add methods of ClientAPIConfig, while the single TagConfig
 * uses addElement, matching setTagConfig.
 */
package com.pos.client.api.config.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ClientAPIConfigDescriptor.
 */
public class ClientAPIConfigDescriptor extends XMLBeanDescriptor {

    public ClientAPIConfigDescriptor() {
        super(com.pos.client.api.config.ClientAPIConfig.class, "ClientAPIConfig");
        addElements("CurrencyType", com.pos.client.api.config.CurrencyType.class);
        addElements("ServiceType", com.pos.client.api.config.ServiceType.class);
        addElement("TagConfig", com.pos.client.api.config.TagConfig.class);
    } //-- com.pos.client.api.config.descriptors.ClientAPIConfigDescriptor()
}
