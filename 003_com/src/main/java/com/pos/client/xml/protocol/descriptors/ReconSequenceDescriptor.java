/*
 * Describes ReconSequence as a repeating container of ReconSequenceItem, so each item's IssNum and
 * IssAm appear directly inside ReconSequence with no item element around them.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ReconSequenceDescriptor.
 */
public class ReconSequenceDescriptor extends XMLBeanDescriptor {

    public ReconSequenceDescriptor() {
        super(com.pos.client.xml.protocol.ReconSequence.class, "ReconSequence");
        addContainer("ReconSequenceItem", com.pos.client.xml.protocol.ReconSequenceItem.class, true);
    } //-- com.pos.client.xml.protocol.descriptors.ReconSequenceDescriptor()
}
