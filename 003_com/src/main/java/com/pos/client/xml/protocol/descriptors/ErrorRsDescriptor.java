/*
 * Maps the ErrorRs bean under the tag ErrorRs with one element, NoNeedForReversal, registered with
 * the class object of primitive boolean.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ErrorRsDescriptor.
 */
public class ErrorRsDescriptor extends XMLBeanDescriptor {

    public ErrorRsDescriptor() {
        super(com.pos.client.xml.protocol.ErrorRs.class, "ErrorRs");
        addElement("NoNeedForReversal", java.lang.Boolean.TYPE);
    } //-- com.pos.client.xml.protocol.descriptors.ErrorRsDescriptor()
}
