/*
 * Describes Recon as a primitive long TotalAm and any number of ReconSequence children, each
 * passed to addReconSequence when parsed.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ReconDescriptor.
 */
public class ReconDescriptor extends XMLBeanDescriptor {

    public ReconDescriptor() {
        super(com.pos.client.xml.protocol.Recon.class, "Recon");
        addElement("TotalAm", java.lang.Long.TYPE);
        addElements("ReconSequence", com.pos.client.xml.protocol.ReconSequence.class);
    } //-- com.pos.client.xml.protocol.descriptors.ReconDescriptor()
}
