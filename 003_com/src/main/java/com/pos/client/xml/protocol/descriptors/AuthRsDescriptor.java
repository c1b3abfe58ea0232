/*
 * Maps the AuthRs bean under the tag AuthRs.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class AuthRsDescriptor.
 */
public class AuthRsDescriptor extends XMLBeanDescriptor {

    public AuthRsDescriptor() {
        super(com.pos.client.xml.protocol.AuthRs.class, "AuthRs");
        // Auth is registered with addElements rather than addElement, the only such call among
        // these descriptors.
        addElements("Auth", com.pos.client.xml.protocol.Auth.class);
    } //-- com.pos.client.xml.protocol.descriptors.AuthRsDescriptor()
}
