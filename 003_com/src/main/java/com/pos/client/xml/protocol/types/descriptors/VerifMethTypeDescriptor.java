/*
 * Tells Castor how VerifMethType is named in XML: "VerifMethType", as a type definition rather
 * than an element. It has no namespace, identity or access mode, and it acts as its own validator
 * through the XMLClassDescriptorImpl it extends.
 */
package com.pos.client.xml.protocol.types.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Class VerifMethTypeDescriptor.
 */
public class VerifMethTypeDescriptor extends XMLClassDescriptorImpl {
    /**
     * None of the namespace or identity fields is assigned here, so their getters return null.
     */
    private String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public VerifMethTypeDescriptor() {
        _xmlName = "VerifMethType";
        _elementDefinition = false;
    }

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    /**
     * Binds this descriptor to VerifMethType, whose valueOf turns the XML text into a shared
     * instance.
     */
    public java.lang.Class getJavaClass() {
        return com.pos.client.xml.protocol.types.VerifMethType.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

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
