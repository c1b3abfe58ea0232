/*
 * Describes the six children of Tag in the order of its fields; both mandatory values and
 * ParamLength use primitive int and StaticLength primitive boolean, as the setters take.
 */
package com.pos.client.api.config.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class TagDescriptor.
 */
public class TagDescriptor extends XMLBeanDescriptor {

    public TagDescriptor() {
        super(com.pos.client.api.config.Tag.class, "Tag");
        addElement("Parameter", java.lang.String.class);
        addElement("Tag", java.lang.String.class);
        addElement("MandatoryRequest", java.lang.Integer.TYPE);
        addElement("MandatoryReceipt", java.lang.Integer.TYPE);
        addElement("StaticLength", java.lang.Boolean.TYPE);
        addElement("ParamLength", java.lang.Integer.TYPE);
    } //-- com.pos.client.api.config.descriptors.TagDescriptor()
}
