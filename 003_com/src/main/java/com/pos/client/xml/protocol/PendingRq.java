package com.pos.client.xml.protocol;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PendingRq.
 * 
 */
public class PendingRq implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public PendingRq() {
        // Holds function type, URL, priority, deadline and an ordered Param list. Type and
        // priority are typed values. URL and deadline are plain strings, stored and returned
        // without parsing.
        super();
        // Created eagerly so the Param methods never meet a null list.
        this._paramList = new java.util.ArrayList();
    } //-- com.pos.client.xml.protocol.PendingRq()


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
        // Appends at the end. Null and duplicate Params are accepted.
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
        // An index equal to the size appends. Outside 0 to size, ArrayList throws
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
        // Live view: changing the list while enumerating makes the ArrayList iterator throw
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this._paramList);
    } //-- java.util.Enumeration enumerateParam() 

    /**
     * Returns the value of field 'deadline'.
     * 
     * @return the value of field 'Deadline'.
     */
    public java.lang.String getDeadline()
    {
        // Returned exactly as set; no date or time format is applied here.
        return this._deadline;
    } //-- java.lang.String getDeadline() 

    /**
     * Returns the value of field 'funcType'.
     * 
     * @return the value of field 'FuncType'.
     */
    public com.pos.client.xml.protocol.types.FuncTypeType getFuncType()
    {
        return this._funcType;
    } //-- com.pos.client.xml.protocol.types.FuncTypeType getFuncType() 

    /**
     * Returns the value of field 'funcURL'.
     * 
     * @return the value of field 'FuncURL'.
     */
    public java.lang.String getFuncURL()
    {
        return this._funcURL;
    } //-- java.lang.String getFuncURL() 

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
            // With two Params, index 2 reports "[0..1]"; on an empty list the range reads
            // "[0..-1]".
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
        // The zero-length typed array makes toArray return a new Param[] of exact size, so the
        // cast succeeds.
        com.pos.client.xml.protocol.Param[] array = new com.pos.client.xml.protocol.Param[0];
        // The array is a copy of the list but shares the Param objects themselves.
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
     * Returns the value of field 'pri'.
     * 
     * @return the value of field 'Pri'.
     */
    public com.pos.client.xml.protocol.types.PriType getPri()
    {
        return this._pri;
    } //-- com.pos.client.xml.protocol.types.PriType getPri() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        // Any ValidationException becomes false; call validate() to see the reason.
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
        // Removes only the first equal Param and reports whether one was found.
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
        // Out-of-range indexes make ArrayList throw IndexOutOfBoundsException. Later elements
        // shift down.
        java.lang.Object obj = this._paramList.remove(index);
        return (com.pos.client.xml.protocol.Param) obj;
    } //-- com.pos.client.xml.protocol.Param removeParamAt(int) 

    /**
     * Sets the value of field 'deadline'.
     * 
     * @param deadline the value of field 'deadline'.
     */
    public void setDeadline(final java.lang.String deadline)
    {
        this._deadline = deadline;
    } //-- void setDeadline(java.lang.String) 

    /**
     * Sets the value of field 'funcType'.
     * 
     * @param funcType the value of field 'funcType'.
     */
    public void setFuncType(final com.pos.client.xml.protocol.types.FuncTypeType funcType)
    {
        this._funcType = funcType;
    } //-- void setFuncType(com.pos.client.xml.protocol.types.FuncTypeType) 

    /**
     * Sets the value of field 'funcURL'.
     * 
     * @param funcURL the value of field 'funcURL'.
     */
    public void setFuncURL(final java.lang.String funcURL)
    {
        this._funcURL = funcURL;
    } //-- void setFuncURL(java.lang.String) 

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
            // An index equal to the size is rejected here, unlike addParam(int, ...), because set
            // only replaces existing slots.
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
        
        // The list is cleared first, so a null array empties it and then throws
        // NullPointerException. Null elements are copied unchanged.
        for (int i = 0; i < vParamArray.length; i++) {
                this._paramList.add(vParamArray[i]);
        }
    } //-- void setParam(com.pos.client.xml.protocol.Param[]) 

    /**
     * Sets the value of field 'pri'.
     * 
     * @param pri the value of field 'pri'.
     */
    public void setPri(final com.pos.client.xml.protocol.types.PriType pri)
    {
        this._pri = pri;
    } //-- void setPri(com.pos.client.xml.protocol.types.PriType) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.PendingRq
     */
    public static com.pos.client.xml.protocol.PendingRq unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The class is passed explicitly, so the cast matches the object Castor builds.
        return (com.pos.client.xml.protocol.PendingRq) Unmarshaller.unmarshal(com.pos.client.xml.protocol.PendingRq.class, reader);
    } //-- com.pos.client.xml.protocol.PendingRq unmarshal(java.io.Reader) 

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

    /**
     * Field _funcType
     */
    private com.pos.client.xml.protocol.types.FuncTypeType _funcType;

    /**
     * Field _funcURL
     */
    private java.lang.String _funcURL;

    /**
     * Field _pri
     */
    private com.pos.client.xml.protocol.types.PriType _pri;

    /**
     * Field _deadline
     */
    private java.lang.String _deadline;

}
