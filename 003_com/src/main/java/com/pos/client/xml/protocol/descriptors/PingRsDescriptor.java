/*
 * Binds PingRs to a repeated Param element; each parsed Param is handed to addParam, and getParam
 * supplies them for writing.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class PingRsDescriptor.
 */
public class PingRsDescriptor extends XMLBeanDescriptor {

    public PingRsDescriptor() {
        super(com.pos.client.xml.protocol.PingRs.class, "PingRs");
        addElements("Param", com.pos.client.xml.protocol.Param.class);
    } //-- com.pos.client.xml.protocol.descriptors.PingRsDescriptor()
}
