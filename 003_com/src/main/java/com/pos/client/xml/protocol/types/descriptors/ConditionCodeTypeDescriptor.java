/*
 * Describes ConditionCodeType to Castor's XML binding. It names the type "ConditionCodeType",
 * links it to that Java class, and reports no namespace, identity or access mode. Because
 * isElementDefinition is false, the name denotes a schema type rather than a top-level element.
 */
package com.pos.client.xml.protocol.types.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Class ConditionCodeTypeDescriptor.
 */
public class ConditionCodeTypeDescriptor extends XMLClassDescriptorImpl {
    /**
     * Only _xmlName and _elementDefinition are set, in the constructor; the other fields keep
     * their null defaults.
     */
    private String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ConditionCodeTypeDescriptor() {
        _xmlName = "ConditionCodeType";
        _elementDefinition = false;
    }

    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    public java.lang.Class getJavaClass() {
        return com.pos.client.xml.protocol.types.ConditionCodeType.class;
    }

    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * Validation goes through the descriptor itself, as its superclass serves as a TypeValidator.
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
