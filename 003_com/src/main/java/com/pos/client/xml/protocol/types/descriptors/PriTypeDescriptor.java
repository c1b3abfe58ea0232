/*
 * Castor descriptor for PriType. It sets the XML name "PriType" and the Java class to bind, and
 * marks the name as a type rather than an element. The namespace prefix, URI, identity and access
 * mode are all reported as null.
 */
package com.pos.client.xml.protocol.types.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Class PriTypeDescriptor.
 */
public class PriTypeDescriptor extends XMLClassDescriptorImpl {
    /**
     * Only the XML name and element flag get values, in the constructor; the remaining fields stay
     * at their null defaults.
     */
    private String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public PriTypeDescriptor() {
        _xmlName = "PriType";
        _elementDefinition = false;
    }

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    public java.lang.Class getJavaClass() {
        return com.pos.client.xml.protocol.types.PriType.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * Returns this, because the superclass already fills the TypeValidator role.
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
