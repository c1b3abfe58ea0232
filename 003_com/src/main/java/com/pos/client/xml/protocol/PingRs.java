package com.pos.client.xml.protocol;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PingRs.
 * 
 */
public class PingRs implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public PingRs() {
        // Carries only an ordered list of Param entries.
        super();
        // The list exists from construction on, so every Param method can use it directly.
        this._paramList = new java.util.ArrayList();
    } //-- com.pos.client.xml.protocol.PingRs()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addParam.
     * 
     * @param vParam
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addParam(final com.pos.client.xml.protocol.Param vParam)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends. Null and duplicate entries are stored as given.
        this._paramList.add(vParam);
    } //-- void addParam(com.pos.client.xml.protocol.Param) 

    /**
     * Method addParam.
     * 
     * @param index
     * @param vParam
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addParam(final int index, final com.pos.client.xml.protocol.Param vParam)
        throws java.lang.IndexOutOfBoundsException
    {
        // The index may equal the size. Values outside 0 to size make ArrayList throw
        // IndexOutOfBoundsException.
        this._paramList.add(index, vParam);
    } //-- void addParam(int, com.pos.client.xml.protocol.Param) 

    /**
     * Method enumerateParam.
     * 
     * @return an Enumeration over all com.pos.client.xml.protocol.Param
     * elements
     */
    public java.util.Enumeration enumerateParam()
    {
        // Enumerates the live list; modifying it meanwhile throws ConcurrentModificationException.
        return java.util.Collections.enumeration(this._paramList);
    } //-- java.util.Enumeration enumerateParam() 

    /**
     * Method getParam.
     * 
     * @param index
     * @return the value of the com.pos.client.xml.protocol.Param at
     * the given index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public com.pos.client.xml.protocol.Param getParam(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._paramList.size())) {
            // The range shown is 0 to size - 1: three Params give "[0..2]", none gives "[0..-1]".
            throw new IndexOutOfBoundsException("getParam: Index value '" + index + "' not in range [0.." + (this._paramList.size() - 1) + "]");
        }
        
        return (com.pos.client.xml.protocol.Param) _paramList.get(index);
    } //-- com.pos.client.xml.protocol.Param getParam(int) 

    /**
     * Method getParam.Returns the contents of the collection in an
     * Array.
     * 
     * @return this collection as an Array
     */
    public com.pos.client.xml.protocol.Param[] getParam()
    {
        // A zero-length Param[] lets toArray build a correctly typed array of exact size.
        com.pos.client.xml.protocol.Param[] array = new com.pos.client.xml.protocol.Param[0];
        return (com.pos.client.xml.protocol.Param[]) this._paramList.toArray(array);
    } //-- com.pos.client.xml.protocol.Param[] getParam() 

    /**
     * Method getParamCount.
     * 
     * @return the size of this collection
     */
    public int getParamCount()
    {
        return this._paramList.size();
    } //-- int getParamCount() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        // Reports only true or false; the ValidationException message is dropped.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method iterateParam.
     * 
     * @return an Iterator over all com.pos.client.xml.protocol.Param
     * elements
     */
    public java.util.Iterator iterateParam()
    {
        return this._paramList.iterator();
    } //-- java.util.Iterator iterateParam() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllParam.
     */
    public void removeAllParam()
    {
        this._paramList.clear();
    } //-- void removeAllParam() 

    /**
     * Method removeParam.
     * 
     * @param vParam
     * @return true if the object was removed from the collection.
     */
    public boolean removeParam(final com.pos.client.xml.protocol.Param vParam)
    {
        // Only the first equal Param is removed; the result says whether one matched.
        boolean removed = _paramList.remove(vParam);
        return removed;
    } //-- boolean removeParam(com.pos.client.xml.protocol.Param) 

    /**
     * Method removeParamAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.pos.client.xml.protocol.Param removeParamAt(final int index)
    {
        // An out-of-range index makes ArrayList throw IndexOutOfBoundsException.
        java.lang.Object obj = this._paramList.remove(index);
        return (com.pos.client.xml.protocol.Param) obj;
    } //-- com.pos.client.xml.protocol.Param removeParamAt(int) 

    /**
     * Method setParam.
     * 
     * @param index
     * @param vParam
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setParam(final int index, final com.pos.client.xml.protocol.Param vParam)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._paramList.size())) {
            // Size itself is rejected, since set cannot extend the list.
            throw new IndexOutOfBoundsException("setParam: Index value '" + index + "' not in range [0.." + (this._paramList.size() - 1) + "]");
        }
        
        this._paramList.set(index, vParam);
    } //-- void setParam(int, com.pos.client.xml.protocol.Param) 

    /**
     * Method setParam.
     * 
     * @param vParamArray
     */
    public void setParam(final com.pos.client.xml.protocol.Param[] vParamArray)
    {
        //-- copy array
        _paramList.clear();
        
        // The list is emptied before the array is read. A null array leaves it empty and then
        // throws NullPointerException.
        for (int i = 0; i < vParamArray.length; i++) {
                this._paramList.add(vParamArray[i]);
        }
    } //-- void setParam(com.pos.client.xml.protocol.Param[]) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.PingRs
     */
    public static com.pos.client.xml.protocol.PingRs unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The explicit class argument makes the cast match the object Castor returns.
        return (com.pos.client.xml.protocol.PingRs) Unmarshaller.unmarshal(com.pos.client.xml.protocol.PingRs.class, reader);
    } //-- com.pos.client.xml.protocol.PingRs unmarshal(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    private java.util.List _paramList;

}
