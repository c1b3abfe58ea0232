/*
 * Maps the LoginRq bean under the tag LoginRq with one string element, ClientVersion, matching the
 * single field of the LoginRq class.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class LoginRqDescriptor.
 */
public class LoginRqDescriptor extends XMLBeanDescriptor {

    public LoginRqDescriptor() {
        super(com.pos.client.xml.protocol.LoginRq.class, "LoginRq");
        addElement("ClientVersion", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.LoginRqDescriptor()
}
