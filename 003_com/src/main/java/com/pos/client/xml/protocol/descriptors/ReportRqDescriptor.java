/*
 * Describes ReportRq. ReportType, AcquirerId and ProfileId are primitives, each skipped on output
 * when its hasX reports it unset. Shift is an optional nested bean carrying a shift number and a
 * date range.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ReportRqDescriptor.
 */
public class ReportRqDescriptor extends XMLBeanDescriptor {

    public ReportRqDescriptor() {
        super(com.pos.client.xml.protocol.ReportRq.class, "ReportRq");
        addElement("ReportType", java.lang.Integer.TYPE);
        addElement("AcquirerId", java.lang.Integer.TYPE);
        addElement("ProfileId", java.lang.Integer.TYPE);
        addElement("Shift", com.pos.client.xml.protocol.Shift.class);
    } //-- com.pos.client.xml.protocol.descriptors.ReportRqDescriptor()
}
