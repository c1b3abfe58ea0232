/*
 * Binds PPPid to two primitive int elements, PPPmerchantID and PPPterminalID; either is left out
 * on output when the bean's hasX method reports it unset.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PPPidDescriptor.
 */
public class PPPidDescriptor extends XMLBeanDescriptor {

    public PPPidDescriptor() {
        super(com.pos.client.xml.protocol.PPPid.class, "PPPid");
        addElement("PPPmerchantID", java.lang.Integer.TYPE);
        addElement("PPPterminalID", java.lang.Integer.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.PPPidDescriptor()
}
