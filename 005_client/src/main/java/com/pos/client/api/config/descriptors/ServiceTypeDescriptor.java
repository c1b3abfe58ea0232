/*
 * Describes the ServiceType element with three text children whose names are those of the
 * ServiceType setters without the set prefix, each declared as String like the setter's parameter.
 */
package com.pos.client.api.config.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ServiceTypeDescriptor.
 */
public class ServiceTypeDescriptor extends XMLBeanDescriptor {

    public ServiceTypeDescriptor() {
        super(com.pos.client.api.config.ServiceType.class, "ServiceType");
        addElement("ServiceTypeDescrS", java.lang.String.class);
        addElement("ServiceTypeDescrL", java.lang.String.class);
        addElement("ServiceTypeManualDescr", java.lang.String.class);
    } //-- com.pos.client.api.config.descriptors.ServiceTypeDescriptor()
}
