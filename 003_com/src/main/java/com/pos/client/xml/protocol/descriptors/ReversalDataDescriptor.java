/*
 * Binds ReversalData to OrgSTAN and OrgAcqInstId as primitive ints and OrgTxnDateTime as text; the
 * date-time stays a plain string, not a Date.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ReversalDataDescriptor.
 */
public class ReversalDataDescriptor extends XMLBeanDescriptor {

    public ReversalDataDescriptor() {
        super(com.pos.client.xml.protocol.ReversalData.class, "ReversalData");
        addElement("OrgSTAN", java.lang.Integer.TYPE);
        addElement("OrgTxnDateTime", java.lang.String.class);
        addElement("OrgAcqInstId", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.ReversalDataDescriptor()
}
