/*
 * Maps the FinAdmRq bean under the tag FinAdmRq with three nested request beans, AuthRq, ReportRq
 * and ReconRq, each registered as its own element in that order.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class FinAdmRqDescriptor.
 */
public class FinAdmRqDescriptor extends XMLBeanDescriptor {

    public FinAdmRqDescriptor() {
        super(com.pos.client.xml.protocol.FinAdmRq.class, "FinAdmRq");
        addElement("AuthRq", com.pos.client.xml.protocol.AuthRq.class);
        addElement("ReportRq", com.pos.client.xml.protocol.ReportRq.class);
        addElement("ReconRq", com.pos.client.xml.protocol.ReconRq.class);
    } //-- com.pos.client.xml.protocol.descriptors.FinAdmRqDescriptor()
}
