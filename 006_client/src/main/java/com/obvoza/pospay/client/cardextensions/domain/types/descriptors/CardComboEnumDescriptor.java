package com.obvoza.pospay.client.cardextensions.domain.types.descriptors;

import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Castor class descriptor giving the XML name and validator used when marshalling CardComboEnum.
 */
public class CardComboEnumDescriptor
    extends XMLClassDescriptorImpl
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _nsPrefix;
    /**
     * The prefix and URI are never assigned, so both namespace getters return null and the type is
     * mapped without a namespace.
     */
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private boolean _elementDefinition;

    /**
     * This is never assigned, so getIdentity always returns null.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public CardComboEnumDescriptor() {
        super();
        // Must match the type name used in the XML.
        _xmlName = "CardComboEnum";
        // False means this describes a type, not an element definition.
        _elementDefinition = false;
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the access mode specified for this class.
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        // A null result means no access mode is specified.
        return null;
    }

    /**
     * Returns the identity field, null if this class has no identity.
     * @return the identity field, null if this class has no identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        return _identity;
    }

    /**
     * Returns the Java class being described by this descriptor.
     * @return the Java class being described by this descriptor.
     */
    public java.lang.Class getJavaClass()
    {
        return com.obvoza.pospay.client.cardextensions.domain.types.CardComboEnum.class;
    }

    /**
     * Returns the namespace prefix to use when marshaling as XML.
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
        return _nsPrefix;
    }

    /**
     * Returns the namespace URI used when marshaling and
     * unmarshaling as XML.
     * @return the namespace URI used when marshling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI()
    {
        return _nsURI;
    }

    /**
     * Returns the TypeValidator for this class.
     * @return the TypeValidator for this class.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor is its own TypeValidator.
        return this;
    }

    /**
     * Returns the XML Name for this class.
     * @return the XML Name for this class.
     */
    public java.lang.String getXMLName()
    {
        return _xmlName;
    }

    /**
     * Indicates if the Class in the binding file is an Element
     * @return Trues if the Class in the binding file is an Element.
     */
    public boolean isElementDefinition()
    {
        return _elementDefinition;
    }

}
