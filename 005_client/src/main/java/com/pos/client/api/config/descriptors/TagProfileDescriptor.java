/*
 * Describes the TagProfile element: ProfileId as a primitive int and the three response flags as
 * primitive booleans, each type matching the parameter of the TagProfile setter with that name.
 */
package com.pos.client.api.config.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class TagProfileDescriptor.
 */
public class TagProfileDescriptor extends XMLBeanDescriptor {

    public TagProfileDescriptor() {
        super(com.pos.client.api.config.TagProfile.class, "TagProfile");
        addElement("ProfileId", java.lang.Integer.TYPE);
        addElement("FixedResponse", java.lang.Boolean.TYPE);
        addElement("ResponseDump", java.lang.Boolean.TYPE);
        addElement("HeaderAndFooter", java.lang.Boolean.TYPE);
    } //-- com.pos.client.api.config.descriptors.TagProfileDescriptor()
}
