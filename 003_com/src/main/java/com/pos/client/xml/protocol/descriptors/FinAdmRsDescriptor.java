/*
 * Maps the FinAdmRs bean under the tag FinAdmRs with three nested beans, AuthRs, ReportRs and
 * Recon; the last element is named Recon, not ReconRs.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class FinAdmRsDescriptor.
 */
public class FinAdmRsDescriptor extends XMLBeanDescriptor {

    public FinAdmRsDescriptor() {
        super(com.pos.client.xml.protocol.FinAdmRs.class, "FinAdmRs");
        addElement("AuthRs", com.pos.client.xml.protocol.AuthRs.class);
        addElement("ReportRs", com.pos.client.xml.protocol.ReportRs.class);
        addElement("Recon", com.pos.client.xml.protocol.Recon.class);
    } //-- com.pos.client.xml.protocol.descriptors.FinAdmRsDescriptor()
}
