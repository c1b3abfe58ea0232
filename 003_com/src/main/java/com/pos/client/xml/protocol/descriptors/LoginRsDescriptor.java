/*
 * Maps the LoginRs bean under the tag LoginRs and registers no child elements, as the bean has no
 * fields.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class LoginRsDescriptor.
 */
public class LoginRsDescriptor extends XMLBeanDescriptor {

    public LoginRsDescriptor() {
        super(com.pos.client.xml.protocol.LoginRs.class, "LoginRs");
    } //-- com.pos.client.xml.protocol.descriptors.LoginRsDescriptor()
}
