package com.pos.client.xml.protocol;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PPPrs.
 * 
 */
public class PPPrs implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public PPPrs() {
        // Holds identifier, status code and text, a response choice, an optional pending request
        // and the PPPsec string. References start null. statusCode starts at 0 with its flag
        // false.
        super();
    } //-- com.pos.client.xml.protocol.PPPrs()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteStatusCode.
     */
    public void deleteStatusCode()
    {
        // Only the flag drops. getStatusCode keeps returning the old value, so read hasStatusCode
        // first.
        this._has_statusCode= false;
    } //-- void deleteStatusCode() 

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
     * Returns the value of field 'PPPrsChoice'.
     * 
     * @return the value of field 'PPPrsChoice'.
     */
    public com.pos.client.xml.protocol.PPPrsChoice getPPPrsChoice()
    {
        return this._PPPrsChoice;
    } //-- com.pos.client.xml.protocol.PPPrsChoice getPPPrsChoice() 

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
     * Returns the value of field 'pendingRq'.
     * 
     * @return the value of field 'PendingRq'.
     */
    public com.pos.client.xml.protocol.PendingRq getPendingRq()
    {
        return this._pendingRq;
    } //-- com.pos.client.xml.protocol.PendingRq getPendingRq() 

    /**
     * Returns the value of field 'statusCode'.
     * 
     * @return the value of field 'StatusCode'.
     */
    public int getStatusCode()
    {
        // Returns 0 both when never set and when set to 0; hasStatusCode distinguishes the two.
        return this._statusCode;
    } //-- int getStatusCode() 

    /**
     * Returns the value of field 'statusText'.
     * 
     * @return the value of field 'StatusText'.
     */
    public java.lang.String getStatusText()
    {
        return this._statusText;
    } //-- java.lang.String getStatusText() 

    /**
     * Method hasStatusCode.
     * 
     * @return true if at least one StatusCode has been added
     */
    public boolean hasStatusCode()
    {
        return this._has_statusCode;
    } //-- boolean hasStatusCode() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        // Converts any ValidationException into false and discards its message.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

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
     * Sets the value of field 'PPPid'.
     * 
     * @param PPPid the value of field 'PPPid'.
     */
    public void setPPPid(final com.pos.client.xml.protocol.PPPid PPPid)
    {
        this._PPPid = PPPid;
    } //-- void setPPPid(com.pos.client.xml.protocol.PPPid) 

    /**
     * Sets the value of field 'PPPrsChoice'.
     * 
     * @param PPPrsChoice the value of field 'PPPrsChoice'.
     */
    public void setPPPrsChoice(final com.pos.client.xml.protocol.PPPrsChoice PPPrsChoice)
    {
        this._PPPrsChoice = PPPrsChoice;
    } //-- void setPPPrsChoice(com.pos.client.xml.protocol.PPPrsChoice) 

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
     * Sets the value of field 'pendingRq'.
     * 
     * @param pendingRq the value of field 'pendingRq'.
     */
    public void setPendingRq(final com.pos.client.xml.protocol.PendingRq pendingRq)
    {
        // A null argument removes any pending request held before.
        this._pendingRq = pendingRq;
    } //-- void setPendingRq(com.pos.client.xml.protocol.PendingRq) 

    /**
     * Sets the value of field 'statusCode'.
     * 
     * @param statusCode the value of field 'statusCode'.
     */
    public void setStatusCode(final int statusCode)
    {
        this._statusCode = statusCode;
        // The flag is raised for every value, including 0 and negative codes.
        this._has_statusCode = true;
    } //-- void setStatusCode(int) 

    /**
     * Sets the value of field 'statusText'.
     * 
     * @param statusText the value of field 'statusText'.
     */
    public void setStatusText(final java.lang.String statusText)
    {
        // statusText is independent of statusCode. Setting one does not touch the other or its
        // flag.
        this._statusText = statusText;
    } //-- void setStatusText(java.lang.String) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.PPPrs
     */
    public static com.pos.client.xml.protocol.PPPrs unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast holds because the class is passed explicitly. Bad input surfaces as
        // MarshalException or ValidationException.
        return (com.pos.client.xml.protocol.PPPrs) Unmarshaller.unmarshal(com.pos.client.xml.protocol.PPPrs.class, reader);
    } //-- com.pos.client.xml.protocol.PPPrs unmarshal(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator per call; nothing is cached on the instance.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    /**
     * Field _PPPid
     */
    private com.pos.client.xml.protocol.PPPid _PPPid;

    /**
     * Field _statusCode
     */
    private int _statusCode;

    /**
     * keeps track of state for field: _statusCode
     */
    private boolean _has_statusCode;

    /**
     * Field _statusText
     */
    private java.lang.String _statusText;

    /**
     * Field _PPPrsChoice
     */
    private com.pos.client.xml.protocol.PPPrsChoice _PPPrsChoice;

    /**
     * Field _pendingRq
     */
    private com.pos.client.xml.protocol.PendingRq _pendingRq;

    /**
     * Field _PPPsec
     */
    private java.lang.String _PPPsec;

}
