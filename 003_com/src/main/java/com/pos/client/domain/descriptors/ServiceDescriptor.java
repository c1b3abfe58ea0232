/*
 * Maps the Service bean, which CardIssuer and AidDefinition entries nest, to its element. It holds
 * a text ServiceType, int rule and amount fields, and two nested types.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ServiceDescriptor.
 */
public class ServiceDescriptor extends XMLBeanDescriptor {

    public ServiceDescriptor() {
        super(com.pos.client.domain.Service.class, "Service");
        addElement("ServiceType", java.lang.String.class);
        // EnableService takes the ServiceEnableType class, whose valueOf accepts only the codes 0
        // to 3.
        addElement("EnableService", com.pos.client.domain.types.ServiceEnableType.class);
        addElement("PrRule", java.lang.Integer.TYPE);
        addElement("PrRuleAlt", java.lang.Integer.TYPE);
        addElement("RevRule", java.lang.Integer.TYPE);
        addElement("RevRuleAlt", java.lang.Integer.TYPE);
        addElement("MaxAmount", java.lang.Integer.TYPE);
        addElement("TerminalCardAgreement", com.pos.client.domain.TerminalCardAgreement.class);
    } //-- com.pos.client.domain.descriptors.ServiceDescriptor()
}
