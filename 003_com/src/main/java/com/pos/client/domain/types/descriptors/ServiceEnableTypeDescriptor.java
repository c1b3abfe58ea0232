/*
 * Supplies Castor with the XML mapping facts for ServiceEnableType: the class it describes, the
 * XML name "ServiceEnableType", and null namespace, identity and access mode.
 */
package com.pos.client.domain.types.descriptors;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

public class ServiceEnableTypeDescriptor
    extends XMLClassDescriptorImpl
{
    
    /**
     * Set to false by the constructor and never changed afterwards, so the type is not reported as
     * an element definition.
     */
    private boolean _elementDefinition;
    
    /**
     * Neither namespace field nor _identity gets a value here, so callers of their getters receive
     * null.
     */
    private String _nsPrefix;
    private String _nsURI;
    private String _xmlName = "ServiceEnableType";
    private XMLFieldDescriptor _identity;
    
    
    public ServiceEnableTypeDescriptor() {
        super();
        _elementDefinition = false;
        
    } //-- com.pos.client.domain.types.descriptors.ServiceEnableTypeDescriptor()
    
    
    //-----------/
    //- Methods -/
    //-----------/
    
    /**
     * Method getAccessMode
     */
    public AccessMode getAccessMode()
    {
        return null;
    } //-- getAccessMode
    
    /**
     * Method getIdentity
     */
    public FieldDescriptor getIdentity()
    {
        return _identity;
    } //-- getIdentity
    
    /**
     * Method getJavaClass
     */
    public Class getJavaClass()
    {
        return com.pos.client.domain.types.ServiceEnableType.class;
    } //-- getJavaClass
    
    /**
     * Method getNameSpacePrefix
     */
    public String getNameSpacePrefix()
    {
        return _nsPrefix;
    } //-- getNameSpacePrefix
    
    /**
     * Method getNameSpaceURI
     */
    public String getNameSpaceURI()
    {
        return _nsURI;
    } //-- getNameSpaceURI
    
    /**
     * Method getValidator
     */
    public TypeValidator getValidator()
    {
        // The descriptor also acts as the type validator and relies on the checks it inherits from
        // XMLClassDescriptorImpl.
        return this;
    } //-- getValidator
    
    /**
     * Method getXMLName
     */
    public String getXMLName()
    {
        // Holds the constant name "ServiceEnableType" given at declaration.
        return _xmlName;
    } //-- getXMLName
    
    /**
     * Method isElementDefinition
     */
    public boolean isElementDefinition()
    {
        return _elementDefinition;
    } //-- isElementDefinition
    
}
