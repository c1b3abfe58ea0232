/*
 * Binds one ReconSequenceItem to IssNum and IssAm, both held as text; IssAm is a string here,
 * unlike the primitive long TotalAm of Recon.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ReconSequenceItemDescriptor.
 */
public class ReconSequenceItemDescriptor extends XMLBeanDescriptor {

    public ReconSequenceItemDescriptor() {
        super(com.pos.client.xml.protocol.ReconSequenceItem.class, "ReconSequenceItem");
        addElement("IssNum", java.lang.String.class);
        addElement("IssAm", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.ReconSequenceItemDescriptor()
}
