/*
 * Gives Castor the binding data for FuncTypeType. It sets the XML name "FuncTypeType", ties it to
 * the Java class, and marks it as a type definition rather than an element. The namespace,
 * identity and access mode all come back null.
 */
package com.pos.client.xml.protocol.types.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Class FuncTypeTypeDescriptor.
 */
public class FuncTypeTypeDescriptor extends XMLClassDescriptorImpl {
    /**
     * The constructor assigns only _xmlName and _elementDefinition; the prefix, URI and identity
     * stay null.
     */
    private String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public FuncTypeTypeDescriptor() {
        _xmlName = "FuncTypeType";
        _elementDefinition = false;
    }

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    public java.lang.Class getJavaClass() {
        return com.pos.client.xml.protocol.types.FuncTypeType.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * Validation goes through this descriptor itself, using what XMLClassDescriptorImpl inherits
     * as a TypeValidator.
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
