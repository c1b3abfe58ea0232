/*
 * Binds ReportRs to a single ReportText element, so the whole report content travels as one
 * string.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ReportRsDescriptor.
 */
public class ReportRsDescriptor extends XMLBeanDescriptor {

    public ReportRsDescriptor() {
        super(com.pos.client.xml.protocol.ReportRs.class, "ReportRs");
        addElement("ReportText", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.ReportRsDescriptor()
}
