/*
 * Tells XMLBeanDescriptor that Acquirer maps to the XML element "Acquirer", and lists its child
 * elements, each with the Java type its value takes.
 */
package com.pos.client.domain.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AcquirerDescriptor.
 */
public class AcquirerDescriptor extends XMLBeanDescriptor {

    public AcquirerDescriptor() {
        super(com.pos.client.domain.Acquirer.class, "Acquirer");
        // Integer.TYPE and Boolean.TYPE mark primitive int and boolean values.
        addElement("AcqId", java.lang.Integer.TYPE);
        addElement("AcqName", java.lang.String.class);
        addElement("AsyncPayments", java.lang.Boolean.TYPE);
        addElement("AcqMerchantId", java.lang.Integer.TYPE);
        addElement("AcqTerminalId", java.lang.Integer.TYPE);
        addElement("AcqMerchantAccount", java.lang.Integer.TYPE);
        addElement("AcqPPPId", java.lang.Integer.TYPE);
        // This child is a nested ClientDynamicLoad object rather than a simple value.
        addElement("ClientDynamicLoad", com.pos.client.domain.ClientDynamicLoad.class);
    } //-- com.pos.client.domain.descriptors.AcquirerDescriptor()
}
