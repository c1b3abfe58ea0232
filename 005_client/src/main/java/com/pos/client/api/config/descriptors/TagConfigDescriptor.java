/*
 * Describes TagConfig; Tag and TagProfile are declared with addElements, as
 * ClientAPIConfigDescriptor does for its lists, and TagConfig keeps each in a list filled through
 * addTag and addTagProfile.
 */
package com.pos.client.api.config.descriptors;

import com.pos.client.xml.util.XMLBeanDescriptor;

/**
 * Class TagConfigDescriptor.
 */
public class TagConfigDescriptor extends XMLBeanDescriptor {

    public TagConfigDescriptor() {
        super(com.pos.client.api.config.TagConfig.class, "TagConfig");
        addElements("Tag", com.pos.client.api.config.Tag.class);
        addElements("TagProfile", com.pos.client.api.config.TagProfile.class);
    } //-- com.pos.client.api.config.descriptors.TagConfigDescriptor()
}
