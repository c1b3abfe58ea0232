package com.pos.client.xml.protocol;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PPPrq.
 * 
 */
public class PPPrq implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public PPPrq() {
        // Request object bound to XML: marshal writes it out and the static unmarshal builds one
        // from a Reader. Every reference field starts as null. The two int fields start at 0 with
        // their has-flags false.
        super();
        // The list is created here so the collection methods never need a null check. Later
        // setters replace its contents but never the list itself.
        this._additionalDataList = new java.util.ArrayList();
    } //-- com.pos.client.xml.protocol.PPPrq()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addAdditionalData.
     * 
     * @param vAdditionalData
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAdditionalData(final com.pos.client.xml.protocol.AdditionalData vAdditionalData)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. Null and duplicate entries are stored as given.
        this._additionalDataList.add(vAdditionalData);
    } //-- void addAdditionalData(com.pos.client.xml.protocol.AdditionalData) 

    /**
     * Method addAdditionalData.
     * 
     * @param index
     * @param vAdditionalData
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAdditionalData(final int index, final com.pos.client.xml.protocol.AdditionalData vAdditionalData)
        throws java.lang.IndexOutOfBoundsException
    {
        // The index may equal the current size, which appends. Below 0 or above the size,
        // ArrayList throws IndexOutOfBoundsException. Later elements shift up by one.
        this._additionalDataList.add(index, vAdditionalData);
    } //-- void addAdditionalData(int, com.pos.client.xml.protocol.AdditionalData) 

    /**
     * Method deleteDstAcq.
     */
    public void deleteDstAcq()
    {
        // Only the flag is cleared. _dstAcq keeps its last value and getDstAcq still returns it,
        // so check hasDstAcq before trusting the getter.
        this._has_dstAcq= false;
    } //-- void deleteDstAcq() 

    /**
     * Method deleteDstIss.
     */
    public void deleteDstIss()
    {
        // As with deleteDstAcq, _dstIss is left unchanged and only the presence flag drops.
        this._has_dstIss= false;
    } //-- void deleteDstIss() 

    /**
     * Method enumerateAdditionalData.
     * 
     * @return an Enumeration over all
     * com.pos.client.xml.protocol.AdditionalData elements
     */
    public java.util.Enumeration enumerateAdditionalData()
    {
        // The enumeration walks the live list. Adding or removing entries while it is in use makes
        // the underlying ArrayList iterator throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this._additionalDataList);
    } //-- java.util.Enumeration enumerateAdditionalData() 

    /**
     * Method getAdditionalData.
     * 
     * @param index
     * @return the value of the
     * com.pos.client.xml.protocol.AdditionalData at the given
     * index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public com.pos.client.xml.protocol.AdditionalData getAdditionalData(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._additionalDataList.size())) {
            // The upper bound is size - 1. With three entries, index 3 reports "[0..2]"; on an
            // empty list the message reads "[0..-1]".
            throw new IndexOutOfBoundsException("getAdditionalData: Index value '" + index + "' not in range [0.." + (this._additionalDataList.size() - 1) + "]");
        }
        
        // The list is untyped, so this cast holds only while every element added is an
        // AdditionalData.
        return (com.pos.client.xml.protocol.AdditionalData) _additionalDataList.get(index);
    } //-- com.pos.client.xml.protocol.AdditionalData getAdditionalData(int) 

    /**
     * Method getAdditionalData.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.pos.client.xml.protocol.AdditionalData[] getAdditionalData()
    {
        // A zero-length typed array makes toArray allocate a new array of exact size with
        // AdditionalData as its runtime type. That is what lets the cast below succeed.
        com.pos.client.xml.protocol.AdditionalData[] array = new com.pos.client.xml.protocol.AdditionalData[0];
        // The array is separate from the list, but it holds the same element objects, so editing
        // an element changes this request.
        return (com.pos.client.xml.protocol.AdditionalData[]) this._additionalDataList.toArray(array);
    } //-- com.pos.client.xml.protocol.AdditionalData[] getAdditionalData() 

    /**
     * Method getAdditionalDataCount.
     * 
     * @return the size of this collection
     */
    public int getAdditionalDataCount()
    {
        return this._additionalDataList.size();
    } //-- int getAdditionalDataCount() 

    /**
     * Returns the value of field 'dstAcq'.
     * 
     * @return the value of field 'DstAcq'.
     */
    public int getDstAcq()
    {
        // Returns 0 when never set, and the old value after deleteDstAcq. Only hasDstAcq tells
        // these apart from a real value.
        return this._dstAcq;
    } //-- int getDstAcq() 

    /**
     * Returns the value of field 'dstIss'.
     * 
     * @return the value of field 'DstIss'.
     */
    public int getDstIss()
    {
        return this._dstIss;
    } //-- int getDstIss() 

    /**
     * Returns the value of field 'PPPid'.
     * 
     * @return the value of field 'PPPid'.
     */
    public com.pos.client.xml.protocol.PPPid getPPPid()
    {
        return this._PPPid;
    } //-- com.pos.client.xml.protocol.PPPid getPPPid() 

    /**
     * Returns the value of field 'PPPobjVer'.
     * 
     * @return the value of field 'PPPobjVer'.
     */
    public com.pos.client.xml.protocol.PPPobjVer getPPPobjVer()
    {
        return this._PPPobjVer;
    } //-- com.pos.client.xml.protocol.PPPobjVer getPPPobjVer() 

    /**
     * Returns the value of field 'PPPrqChoice'.
     * 
     * @return the value of field 'PPPrqChoice'.
     */
    public com.pos.client.xml.protocol.PPPrqChoice getPPPrqChoice()
    {
        return this._PPPrqChoice;
    } //-- com.pos.client.xml.protocol.PPPrqChoice getPPPrqChoice() 

    /**
     * Returns the value of field 'PPPsec'.
     * 
     * @return the value of field 'PPPsec'.
     */
    public java.lang.String getPPPsec()
    {
        return this._PPPsec;
    } //-- java.lang.String getPPPsec() 

    /**
     * Method hasDstAcq.
     * 
     * @return true if at least one DstAcq has been added
     */
    public boolean hasDstAcq()
    {
        return this._has_dstAcq;
    } //-- boolean hasDstAcq() 

    /**
     * Method hasDstIss.
     * 
     * @return true if at least one DstIss has been added
     */
    public boolean hasDstIss()
    {
        return this._has_dstIss;
    } //-- boolean hasDstIss() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        // validate() is called only for its exception. Any ValidationException becomes false and
        // its message is dropped, so call validate() directly to see which rule failed.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method iterateAdditionalData.
     * 
     * @return an Iterator over all
     * com.pos.client.xml.protocol.AdditionalData elements
     */
    public java.util.Iterator iterateAdditionalData()
    {
        return this._additionalDataList.iterator();
    } //-- java.util.Iterator iterateAdditionalData() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Marshalling and validation failures reach the caller through the declared exceptions,
        // not through isValid.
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
     * Method removeAdditionalData.
     * 
     * @param vAdditionalData
     * @return true if the object was removed from the collection.
     */
    public boolean removeAdditionalData(final com.pos.client.xml.protocol.AdditionalData vAdditionalData)
    {
        // Removes only the first element equal to the argument and reports whether one was found.
        // Later duplicates stay.
        boolean removed = _additionalDataList.remove(vAdditionalData);
        return removed;
    } //-- boolean removeAdditionalData(com.pos.client.xml.protocol.AdditionalData) 

    /**
     * Method removeAdditionalDataAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.pos.client.xml.protocol.AdditionalData removeAdditionalDataAt(final int index)
    {
        // ArrayList throws IndexOutOfBoundsException for an index below 0 or at or above the size.
        // Later elements shift down by one.
        java.lang.Object obj = this._additionalDataList.remove(index);
        return (com.pos.client.xml.protocol.AdditionalData) obj;
    } //-- com.pos.client.xml.protocol.AdditionalData removeAdditionalDataAt(int) 

    /**
     * Method removeAllAdditionalData.
     */
    public void removeAllAdditionalData()
    {
        this._additionalDataList.clear();
    } //-- void removeAllAdditionalData() 

    /**
     * Method setAdditionalData.
     * 
     * @param index
     * @param vAdditionalData
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAdditionalData(final int index, final com.pos.client.xml.protocol.AdditionalData vAdditionalData)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._additionalDataList.size())) {
            // Unlike addAdditionalData(int, ...), an index equal to the size is rejected here: set
            // replaces an existing slot and cannot grow the list.
            throw new IndexOutOfBoundsException("setAdditionalData: Index value '" + index + "' not in range [0.." + (this._additionalDataList.size() - 1) + "]");
        }
        
        this._additionalDataList.set(index, vAdditionalData);
    } //-- void setAdditionalData(int, com.pos.client.xml.protocol.AdditionalData) 

    /**
     * Method setAdditionalData.
     * 
     * @param vAdditionalDataArray
     */
    public void setAdditionalData(final com.pos.client.xml.protocol.AdditionalData[] vAdditionalDataArray)
    {
        //-- copy array
        _additionalDataList.clear();
        
        // The list is cleared before the array is read. A null array therefore empties the list
        // and then throws NullPointerException, while an empty array just leaves it empty.
        for (int i = 0; i < vAdditionalDataArray.length; i++) {
                this._additionalDataList.add(vAdditionalDataArray[i]);
        }
    } //-- void setAdditionalData(com.pos.client.xml.protocol.AdditionalData[]) 

    /**
     * Sets the value of field 'dstAcq'.
     * 
     * @param dstAcq the value of field 'dstAcq'.
     */
    public void setDstAcq(final int dstAcq)
    {
        this._dstAcq = dstAcq;
        // Any value raises the presence flag, so an explicit 0 counts as present.
        this._has_dstAcq = true;
    } //-- void setDstAcq(int) 

    /**
     * Sets the value of field 'dstIss'.
     * 
     * @param dstIss the value of field 'dstIss'.
     */
    public void setDstIss(final int dstIss)
    {
        this._dstIss = dstIss;
        this._has_dstIss = true;
    } //-- void setDstIss(int) 

    /**
     * Sets the value of field 'PPPid'.
     * 
     * @param PPPid the value of field 'PPPid'.
     */
    public void setPPPid(final com.pos.client.xml.protocol.PPPid PPPid)
    {
        this._PPPid = PPPid;
    } //-- void setPPPid(com.pos.client.xml.protocol.PPPid) 

    /**
     * Sets the value of field 'PPPobjVer'.
     * 
     * @param PPPobjVer the value of field 'PPPobjVer'.
     */
    public void setPPPobjVer(final com.pos.client.xml.protocol.PPPobjVer PPPobjVer)
    {
        this._PPPobjVer = PPPobjVer;
    } //-- void setPPPobjVer(com.pos.client.xml.protocol.PPPobjVer) 

    /**
     * Sets the value of field 'PPPrqChoice'.
     * 
     * @param PPPrqChoice the value of field 'PPPrqChoice'.
     */
    public void setPPPrqChoice(final com.pos.client.xml.protocol.PPPrqChoice PPPrqChoice)
    {
        this._PPPrqChoice = PPPrqChoice;
    } //-- void setPPPrqChoice(com.pos.client.xml.protocol.PPPrqChoice) 

    /**
     * Sets the value of field 'PPPsec'.
     * 
     * @param PPPsec the value of field 'PPPsec'.
     */
    public void setPPPsec(final java.lang.String PPPsec)
    {
        this._PPPsec = PPPsec;
    } //-- void setPPPsec(java.lang.String) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.PPPrq
     */
    public static com.pos.client.xml.protocol.PPPrq unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The class argument fixes the result type, so the cast matches what Castor builds.
        // Unreadable or non-matching XML surfaces as MarshalException or ValidationException.
        return (com.pos.client.xml.protocol.PPPrq) Unmarshaller.unmarshal(com.pos.client.xml.protocol.PPPrq.class, reader);
    } //-- com.pos.client.xml.protocol.PPPrq unmarshal(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is built on each call; nothing is kept on the instance between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    /**
     * Raw List holding AdditionalData entries; typed access goes through the casts in the getters.
     */
    private java.util.List _additionalDataList;

    /**
     * Field _PPPid
     */
    private com.pos.client.xml.protocol.PPPid _PPPid;

    /**
     * Field _PPPrqChoice
     */
    private com.pos.client.xml.protocol.PPPrqChoice _PPPrqChoice;

    /**
     * Field _PPPobjVer
     */
    private com.pos.client.xml.protocol.PPPobjVer _PPPobjVer;

    /**
     * Field _PPPsec
     */
    private java.lang.String _PPPsec;

    /**
     * Field _dstAcq
     */
    private int _dstAcq;

    /**
     * keeps track of state for field: _dstAcq
     */
    private boolean _has_dstAcq;

    /**
     * Field _dstIss
     */
    private int _dstIss;

    /**
     * keeps track of state for field: _dstIss
     */
    private boolean _has_dstIss;

}
