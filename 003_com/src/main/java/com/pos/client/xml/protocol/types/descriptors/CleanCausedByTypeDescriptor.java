/*
 * A Castor class descriptor that tells the XML framework how CleanCausedByType values appear in
 * XML. It gives the name "CleanCausedByType", no namespace, no identity field and no access mode.
 * The type is marked as a type definition rather than an element, and the descriptor acts as its
 * own validator.
 */
package com.pos.client.xml.protocol.types.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Class CleanCausedByTypeDescriptor.
 */
public class CleanCausedByTypeDescriptor extends XMLClassDescriptorImpl {
    /**
     * The namespace prefix, URI and identity are never assigned in this class, so their getters
     * return null.
     */
    private String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public CleanCausedByTypeDescriptor() {
        _xmlName = "CleanCausedByType";
        _elementDefinition = false;
    }

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    public java.lang.Class getJavaClass() {
        return com.pos.client.xml.protocol.types.CleanCausedByType.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * The descriptor is returned as the TypeValidator, since XMLClassDescriptorImpl already
     * provides that role.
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
