package com.pos.client.xml.protocol;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PPPrqChoice.
 * 
 */
public class PPPrqChoice implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public PPPrqChoice() {
        // Holds one reference per request kind, all null until set. No setter clears the others,
        // and nothing here checks that only one is filled. To switch the request kind, set the
        // previous field back to null.
        super();
    } //-- com.pos.client.xml.protocol.PPPrqChoice()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'addRq'.
     * 
     * @return the value of field 'AddRq'.
     */
    public com.pos.client.xml.protocol.AddRq getAddRq()
    {
        // Returns null unless setAddRq was given a non-null value; the other getters behave the
        // same way for their fields.
        return this._addRq;
    } //-- com.pos.client.xml.protocol.AddRq getAddRq() 

    /**
     * Returns the value of field 'asyncCancelPaymentRq'.
     * 
     * @return the value of field 'AsyncCancelPaymentRq'.
     */
    public com.pos.client.xml.protocol.AsyncCancelPaymentRq getAsyncCancelPaymentRq()
    {
        return this._asyncCancelPaymentRq;
    } //-- com.pos.client.xml.protocol.AsyncCancelPaymentRq getAsyncCancelPaymentRq() 

    /**
     * Returns the value of field 'asyncPaymentStatusRq'.
     * 
     * @return the value of field 'AsyncPaymentStatusRq'.
     */
    public com.pos.client.xml.protocol.AsyncPaymentStatusRq getAsyncPaymentStatusRq()
    {
        return this._asyncPaymentStatusRq;
    } //-- com.pos.client.xml.protocol.AsyncPaymentStatusRq getAsyncPaymentStatusRq() 

    /**
     * Returns the value of field 'asyncStartPaymentRq'.
     * 
     * @return the value of field 'AsyncStartPaymentRq'.
     */
    public com.pos.client.xml.protocol.AsyncStartPaymentRq getAsyncStartPaymentRq()
    {
        return this._asyncStartPaymentRq;
    } //-- com.pos.client.xml.protocol.AsyncStartPaymentRq getAsyncStartPaymentRq() 

    /**
     * Returns the value of field 'finAdmRq'.
     * 
     * @return the value of field 'FinAdmRq'.
     */
    public com.pos.client.xml.protocol.FinAdmRq getFinAdmRq()
    {
        return this._finAdmRq;
    } //-- com.pos.client.xml.protocol.FinAdmRq getFinAdmRq() 

    /**
     * Returns the value of field 'finRq'.
     * 
     * @return the value of field 'FinRq'.
     */
    public com.pos.client.xml.protocol.FinRq getFinRq()
    {
        return this._finRq;
    } //-- com.pos.client.xml.protocol.FinRq getFinRq() 

    /**
     * Returns the value of field 'loginRq'.
     * 
     * @return the value of field 'LoginRq'.
     */
    public com.pos.client.xml.protocol.LoginRq getLoginRq()
    {
        return this._loginRq;
    } //-- com.pos.client.xml.protocol.LoginRq getLoginRq() 

    /**
     * Returns the value of field 'offCleanRq'.
     * 
     * @return the value of field 'OffCleanRq'.
     */
    public com.pos.client.xml.protocol.OffCleanRq getOffCleanRq()
    {
        return this._offCleanRq;
    } //-- com.pos.client.xml.protocol.OffCleanRq getOffCleanRq() 

    /**
     * Returns the value of field 'pingRq'.
     * 
     * @return the value of field 'PingRq'.
     */
    public com.pos.client.xml.protocol.PingRq getPingRq()
    {
        return this._pingRq;
    } //-- com.pos.client.xml.protocol.PingRq getPingRq() 

    /**
     * Returns the value of field 'revRq'.
     * 
     * @return the value of field 'RevRq'.
     */
    public com.pos.client.xml.protocol.RevRq getRevRq()
    {
        return this._revRq;
    } //-- com.pos.client.xml.protocol.RevRq getRevRq() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        // The exception is swallowed and only true or false comes back. Call validate() to learn
        // which field broke which rule.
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
        // Writes whatever fields are non-null at the moment. Failures surface as MarshalException
        // or ValidationException.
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
     * Sets the value of field 'addRq'.
     * 
     * @param addRq the value of field 'addRq'.
     */
    public void setAddRq(final com.pos.client.xml.protocol.AddRq addRq)
    {
        // Assigns only this field. Every other request field keeps its current value.
        this._addRq = addRq;
    } //-- void setAddRq(com.pos.client.xml.protocol.AddRq) 

    /**
     * Sets the value of field 'asyncCancelPaymentRq'.
     * 
     * @param asyncCancelPaymentRq the value of field
     * 'asyncCancelPaymentRq'.
     */
    public void setAsyncCancelPaymentRq(final com.pos.client.xml.protocol.AsyncCancelPaymentRq asyncCancelPaymentRq)
    {
        // The three async request fields are independent, so setting the cancel request leaves any
        // start or status request in place.
        this._asyncCancelPaymentRq = asyncCancelPaymentRq;
    } //-- void setAsyncCancelPaymentRq(com.pos.client.xml.protocol.AsyncCancelPaymentRq) 

    /**
     * Sets the value of field 'asyncPaymentStatusRq'.
     * 
     * @param asyncPaymentStatusRq the value of field
     * 'asyncPaymentStatusRq'.
     */
    public void setAsyncPaymentStatusRq(final com.pos.client.xml.protocol.AsyncPaymentStatusRq asyncPaymentStatusRq)
    {
        // Setting the status request does not remove a start or cancel request set earlier.
        this._asyncPaymentStatusRq = asyncPaymentStatusRq;
    } //-- void setAsyncPaymentStatusRq(com.pos.client.xml.protocol.AsyncPaymentStatusRq) 

    /**
     * Sets the value of field 'asyncStartPaymentRq'.
     * 
     * @param asyncStartPaymentRq the value of field
     * 'asyncStartPaymentRq'.
     */
    public void setAsyncStartPaymentRq(final com.pos.client.xml.protocol.AsyncStartPaymentRq asyncStartPaymentRq)
    {
        // Setting the start request does not touch the cancel or status fields.
        this._asyncStartPaymentRq = asyncStartPaymentRq;
    } //-- void setAsyncStartPaymentRq(com.pos.client.xml.protocol.AsyncStartPaymentRq) 

    /**
     * Sets the value of field 'finAdmRq'.
     * 
     * @param finAdmRq the value of field 'finAdmRq'.
     */
    public void setFinAdmRq(final com.pos.client.xml.protocol.FinAdmRq finAdmRq)
    {
        // finAdmRq and finRq are separate fields; setting one neither replaces nor clears the
        // other.
        this._finAdmRq = finAdmRq;
    } //-- void setFinAdmRq(com.pos.client.xml.protocol.FinAdmRq) 

    /**
     * Sets the value of field 'finRq'.
     * 
     * @param finRq the value of field 'finRq'.
     */
    public void setFinRq(final com.pos.client.xml.protocol.FinRq finRq)
    {
        this._finRq = finRq;
    } //-- void setFinRq(com.pos.client.xml.protocol.FinRq) 

    /**
     * Sets the value of field 'loginRq'.
     * 
     * @param loginRq the value of field 'loginRq'.
     */
    public void setLoginRq(final com.pos.client.xml.protocol.LoginRq loginRq)
    {
        // A login request set here coexists with any other request already assigned.
        this._loginRq = loginRq;
    } //-- void setLoginRq(com.pos.client.xml.protocol.LoginRq) 

    /**
     * Sets the value of field 'offCleanRq'.
     * 
     * @param offCleanRq the value of field 'offCleanRq'.
     */
    public void setOffCleanRq(final com.pos.client.xml.protocol.OffCleanRq offCleanRq)
    {
        this._offCleanRq = offCleanRq;
    } //-- void setOffCleanRq(com.pos.client.xml.protocol.OffCleanRq) 

    /**
     * Sets the value of field 'pingRq'.
     * 
     * @param pingRq the value of field 'pingRq'.
     */
    public void setPingRq(final com.pos.client.xml.protocol.PingRq pingRq)
    {
        this._pingRq = pingRq;
    } //-- void setPingRq(com.pos.client.xml.protocol.PingRq) 

    /**
     * Sets the value of field 'revRq'.
     * 
     * @param revRq the value of field 'revRq'.
     */
    public void setRevRq(final com.pos.client.xml.protocol.RevRq revRq)
    {
        this._revRq = revRq;
    } //-- void setRevRq(com.pos.client.xml.protocol.RevRq) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.PPPrqChoice
     */
    public static com.pos.client.xml.protocol.PPPrqChoice unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The class is passed explicitly, so the cast matches the object Castor returns. Malformed
        // input surfaces as MarshalException.
        return (com.pos.client.xml.protocol.PPPrqChoice) Unmarshaller.unmarshal(com.pos.client.xml.protocol.PPPrqChoice.class, reader);
    } //-- com.pos.client.xml.protocol.PPPrqChoice unmarshal(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator per call; no validation state is stored on this object.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    /**
     * Field _finRq
     */
    private com.pos.client.xml.protocol.FinRq _finRq;

    /**
     * Field _revRq
     */
    private com.pos.client.xml.protocol.RevRq _revRq;

    /**
     * Field _offCleanRq
     */
    private com.pos.client.xml.protocol.OffCleanRq _offCleanRq;

    /**
     * Field _finAdmRq
     */
    private com.pos.client.xml.protocol.FinAdmRq _finAdmRq;

    /**
     * Field _pingRq
     */
    private com.pos.client.xml.protocol.PingRq _pingRq;

    /**
     * Field _loginRq
     */
    private com.pos.client.xml.protocol.LoginRq _loginRq;

    /**
     * Field _addRq
     */
    private com.pos.client.xml.protocol.AddRq _addRq;

    /**
     * Field _asyncStartPaymentRq
     */
    private com.pos.client.xml.protocol.AsyncStartPaymentRq _asyncStartPaymentRq;

    /**
     * Field _asyncCancelPaymentRq
     */
    private com.pos.client.xml.protocol.AsyncCancelPaymentRq _asyncCancelPaymentRq;

    /**
     * Field _asyncPaymentStatusRq
     */
    private com.pos.client.xml.protocol.AsyncPaymentStatusRq _asyncPaymentStatusRq;

}
