/*
 * Maps the AuthRq bean under the tag AuthRq with one string child element, RefNum.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AuthRqDescriptor.
 */
public class AuthRqDescriptor extends XMLBeanDescriptor {

    public AuthRqDescriptor() {
        super(com.pos.client.xml.protocol.AuthRq.class, "AuthRq");
        addElement("RefNum", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.AuthRqDescriptor()
}
