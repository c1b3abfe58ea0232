/*
 * Binds one Param element to its Name and Value text children; PendingRq and PingRs repeat it to
 * carry name-value lists.
 */
package com.pos.client.xml.protocol.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class ParamDescriptor.
 */
public class ParamDescriptor extends XMLBeanDescriptor {

    public ParamDescriptor() {
        super(com.pos.client.xml.protocol.Param.class, "Param");
        addElement("Name", java.lang.String.class);
        addElement("Value", java.lang.String.class);
    } //-- com.pos.client.xml.protocol.descriptors.ParamDescriptor()
}
