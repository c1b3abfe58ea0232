/*
 * Supplies Castor with the XML metadata for EntryModeType: the type name "EntryModeType", the
 * bound Java class, and null for the namespace, identity and access mode. The flag from
 * isElementDefinition is false, so this describes a type and not an element.
 */
package com.pos.client.xml.protocol.types.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Class EntryModeTypeDescriptor.
 */
public class EntryModeTypeDescriptor extends XMLClassDescriptorImpl {
    /**
     * Nothing here writes the namespace or identity fields, so getNameSpacePrefix, getNameSpaceURI
     * and getIdentity yield null.
     */
    private String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public EntryModeTypeDescriptor() {
        _xmlName = "EntryModeType";
        _elementDefinition = false;
    }

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    public java.lang.Class getJavaClass() {
        return com.pos.client.xml.protocol.types.EntryModeType.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * Returns this, since the inherited descriptor class already acts as a TypeValidator.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        return this;
    }

    public java.lang.String getXMLName() {
        return _xmlName;
    }

    public boolean isElementDefinition() {
        return _elementDefinition;
    }
}
