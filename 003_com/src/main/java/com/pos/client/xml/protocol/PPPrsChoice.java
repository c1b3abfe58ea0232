package com.pos.client.xml.protocol;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class PPPrsChoice.
 * 
 */
public class PPPrsChoice implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public PPPrsChoice() {
        // Holds one field per response kind, plus the two strings adm and newSrv, all starting
        // null. Setters never clear sibling fields, so several responses can be held at once
        // unless the caller nulls the earlier one.
        super();
    } //-- com.pos.client.xml.protocol.PPPrsChoice()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'addRs'.
     * 
     * @return the value of field 'AddRs'.
     */
    public com.pos.client.xml.protocol.AddRs getAddRs()
    {
        return this._addRs;
    } //-- com.pos.client.xml.protocol.AddRs getAddRs() 

    /**
     * Returns the value of field 'adm'.
     * 
     * @return the value of field 'Adm'.
     */
    public java.lang.String getAdm()
    {
        // adm is a plain String rather than a typed response object. Whatever text was set is
        // returned as stored.
        return this._adm;
    } //-- java.lang.String getAdm() 

    /**
     * Returns the value of field 'asyncCancelPaymentRs'.
     * 
     * @return the value of field 'AsyncCancelPaymentRs'.
     */
    public com.pos.client.xml.protocol.AsyncCancelPaymentRs getAsyncCancelPaymentRs()
    {
        return this._asyncCancelPaymentRs;
    } //-- com.pos.client.xml.protocol.AsyncCancelPaymentRs getAsyncCancelPaymentRs() 

    /**
     * Returns the value of field 'asyncPaymentStatusRs'.
     * 
     * @return the value of field 'AsyncPaymentStatusRs'.
     */
    public com.pos.client.xml.protocol.AsyncPaymentStatusRs getAsyncPaymentStatusRs()
    {
        return this._asyncPaymentStatusRs;
    } //-- com.pos.client.xml.protocol.AsyncPaymentStatusRs getAsyncPaymentStatusRs() 

    /**
     * Returns the value of field 'asyncStartPaymentRs'.
     * 
     * @return the value of field 'AsyncStartPaymentRs'.
     */
    public com.pos.client.xml.protocol.AsyncStartPaymentRs getAsyncStartPaymentRs()
    {
        return this._asyncStartPaymentRs;
    } //-- com.pos.client.xml.protocol.AsyncStartPaymentRs getAsyncStartPaymentRs() 

    /**
     * Returns the value of field 'errorRs'.
     * 
     * @return the value of field 'ErrorRs'.
     */
    public com.pos.client.xml.protocol.ErrorRs getErrorRs()
    {
        // A non-null errorRs does not clear finRs or any other field. Callers reading this object
        // must check every field they rely on.
        return this._errorRs;
    } //-- com.pos.client.xml.protocol.ErrorRs getErrorRs() 

    /**
     * Returns the value of field 'finAdmRs'.
     * 
     * @return the value of field 'FinAdmRs'.
     */
    public com.pos.client.xml.protocol.FinAdmRs getFinAdmRs()
    {
        return this._finAdmRs;
    } //-- com.pos.client.xml.protocol.FinAdmRs getFinAdmRs() 

    /**
     * Returns the value of field 'finRs'.
     * 
     * @return the value of field 'FinRs'.
     */
    public com.pos.client.xml.protocol.FinRs getFinRs()
    {
        return this._finRs;
    } //-- com.pos.client.xml.protocol.FinRs getFinRs() 

    /**
     * Returns the value of field 'loginRs'.
     * 
     * @return the value of field 'LoginRs'.
     */
    public com.pos.client.xml.protocol.LoginRs getLoginRs()
    {
        return this._loginRs;
    } //-- com.pos.client.xml.protocol.LoginRs getLoginRs() 

    /**
     * Returns the value of field 'newSrv'.
     * 
     * @return the value of field 'NewSrv'.
     */
    public java.lang.String getNewSrv()
    {
        // newSrv is a plain String. It is neither parsed nor checked here.
        return this._newSrv;
    } //-- java.lang.String getNewSrv() 

    /**
     * Returns the value of field 'offCleanRs'.
     * 
     * @return the value of field 'OffCleanRs'.
     */
    public com.pos.client.xml.protocol.OffCleanRs getOffCleanRs()
    {
        return this._offCleanRs;
    } //-- com.pos.client.xml.protocol.OffCleanRs getOffCleanRs() 

    /**
     * Returns the value of field 'pingRs'.
     * 
     * @return the value of field 'PingRs'.
     */
    public com.pos.client.xml.protocol.PingRs getPingRs()
    {
        return this._pingRs;
    } //-- com.pos.client.xml.protocol.PingRs getPingRs() 

    /**
     * Returns the value of field 'revRs'.
     * 
     * @return the value of field 'RevRs'.
     */
    public com.pos.client.xml.protocol.RevRs getRevRs()
    {
        return this._revRs;
    } //-- com.pos.client.xml.protocol.RevRs getRevRs() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        // Swallows the ValidationException and reports only true or false.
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
        // Writes every non-null field. Failures arrive as MarshalException or ValidationException.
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
     * Sets the value of field 'addRs'.
     * 
     * @param addRs the value of field 'addRs'.
     */
    public void setAddRs(final com.pos.client.xml.protocol.AddRs addRs)
    {
        // Assigns only this field; the other responses keep their values.
        this._addRs = addRs;
    } //-- void setAddRs(com.pos.client.xml.protocol.AddRs) 

    /**
     * Sets the value of field 'adm'.
     * 
     * @param adm the value of field 'adm'.
     */
    public void setAdm(final java.lang.String adm)
    {
        // Stored as given. A null argument removes the value.
        this._adm = adm;
    } //-- void setAdm(java.lang.String) 

    /**
     * Sets the value of field 'asyncCancelPaymentRs'.
     * 
     * @param asyncCancelPaymentRs the value of field
     * 'asyncCancelPaymentRs'.
     */
    public void setAsyncCancelPaymentRs(final com.pos.client.xml.protocol.AsyncCancelPaymentRs asyncCancelPaymentRs)
    {
        this._asyncCancelPaymentRs = asyncCancelPaymentRs;
    } //-- void setAsyncCancelPaymentRs(com.pos.client.xml.protocol.AsyncCancelPaymentRs) 

    /**
     * Sets the value of field 'asyncPaymentStatusRs'.
     * 
     * @param asyncPaymentStatusRs the value of field
     * 'asyncPaymentStatusRs'.
     */
    public void setAsyncPaymentStatusRs(final com.pos.client.xml.protocol.AsyncPaymentStatusRs asyncPaymentStatusRs)
    {
        // The three async response fields are independent, so setting one leaves the other two
        // unchanged.
        this._asyncPaymentStatusRs = asyncPaymentStatusRs;
    } //-- void setAsyncPaymentStatusRs(com.pos.client.xml.protocol.AsyncPaymentStatusRs) 

    /**
     * Sets the value of field 'asyncStartPaymentRs'.
     * 
     * @param asyncStartPaymentRs the value of field
     * 'asyncStartPaymentRs'.
     */
    public void setAsyncStartPaymentRs(final com.pos.client.xml.protocol.AsyncStartPaymentRs asyncStartPaymentRs)
    {
        this._asyncStartPaymentRs = asyncStartPaymentRs;
    } //-- void setAsyncStartPaymentRs(com.pos.client.xml.protocol.AsyncStartPaymentRs) 

    /**
     * Sets the value of field 'errorRs'.
     * 
     * @param errorRs the value of field 'errorRs'.
     */
    public void setErrorRs(final com.pos.client.xml.protocol.ErrorRs errorRs)
    {
        // Setting an error response does not clear a success response already held, or the
        // reverse.
        this._errorRs = errorRs;
    } //-- void setErrorRs(com.pos.client.xml.protocol.ErrorRs) 

    /**
     * Sets the value of field 'finAdmRs'.
     * 
     * @param finAdmRs the value of field 'finAdmRs'.
     */
    public void setFinAdmRs(final com.pos.client.xml.protocol.FinAdmRs finAdmRs)
    {
        this._finAdmRs = finAdmRs;
    } //-- void setFinAdmRs(com.pos.client.xml.protocol.FinAdmRs) 

    /**
     * Sets the value of field 'finRs'.
     * 
     * @param finRs the value of field 'finRs'.
     */
    public void setFinRs(final com.pos.client.xml.protocol.FinRs finRs)
    {
        // finRs and finAdmRs are separate fields and do not replace each other.
        this._finRs = finRs;
    } //-- void setFinRs(com.pos.client.xml.protocol.FinRs) 

    /**
     * Sets the value of field 'loginRs'.
     * 
     * @param loginRs the value of field 'loginRs'.
     */
    public void setLoginRs(final com.pos.client.xml.protocol.LoginRs loginRs)
    {
        this._loginRs = loginRs;
    } //-- void setLoginRs(com.pos.client.xml.protocol.LoginRs) 

    /**
     * Sets the value of field 'newSrv'.
     * 
     * @param newSrv the value of field 'newSrv'.
     */
    public void setNewSrv(final java.lang.String newSrv)
    {
        // Stored as given. No format is applied or checked here.
        this._newSrv = newSrv;
    } //-- void setNewSrv(java.lang.String) 

    /**
     * Sets the value of field 'offCleanRs'.
     * 
     * @param offCleanRs the value of field 'offCleanRs'.
     */
    public void setOffCleanRs(final com.pos.client.xml.protocol.OffCleanRs offCleanRs)
    {
        this._offCleanRs = offCleanRs;
    } //-- void setOffCleanRs(com.pos.client.xml.protocol.OffCleanRs) 

    /**
     * Sets the value of field 'pingRs'.
     * 
     * @param pingRs the value of field 'pingRs'.
     */
    public void setPingRs(final com.pos.client.xml.protocol.PingRs pingRs)
    {
        this._pingRs = pingRs;
    } //-- void setPingRs(com.pos.client.xml.protocol.PingRs) 

    /**
     * Sets the value of field 'revRs'.
     * 
     * @param revRs the value of field 'revRs'.
     */
    public void setRevRs(final com.pos.client.xml.protocol.RevRs revRs)
    {
        this._revRs = revRs;
    } //-- void setRevRs(com.pos.client.xml.protocol.RevRs) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.pos.client.xml.protocol.PPPrsChoice
     */
    public static com.pos.client.xml.protocol.PPPrsChoice unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The explicit class makes the cast match the object Castor returns.
        return (com.pos.client.xml.protocol.PPPrsChoice) Unmarshaller.unmarshal(com.pos.client.xml.protocol.PPPrsChoice.class, reader);
    } //-- com.pos.client.xml.protocol.PPPrsChoice unmarshal(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator per call; no validation state survives on the object.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    /**
     * Field _finRs
     */
    private com.pos.client.xml.protocol.FinRs _finRs;

    /**
     * Field _revRs
     */
    private com.pos.client.xml.protocol.RevRs _revRs;

    /**
     * Field _errorRs
     */
    private com.pos.client.xml.protocol.ErrorRs _errorRs;

    /**
     * Field _offCleanRs
     */
    private com.pos.client.xml.protocol.OffCleanRs _offCleanRs;

    /**
     * Field _adm
     */
    private java.lang.String _adm;

    /**
     * Field _newSrv
     */
    private java.lang.String _newSrv;

    /**
     * Field _finAdmRs
     */
    private com.pos.client.xml.protocol.FinAdmRs _finAdmRs;

    /**
     * Field _pingRs
     */
    private com.pos.client.xml.protocol.PingRs _pingRs;

    /**
     * Field _loginRs
     */
    private com.pos.client.xml.protocol.LoginRs _loginRs;

    /**
     * Field _addRs
     */
    private com.pos.client.xml.protocol.AddRs _addRs;

    /**
     * Field _asyncStartPaymentRs
     */
    private com.pos.client.xml.protocol.AsyncStartPaymentRs _asyncStartPaymentRs;

    /**
     * Field _asyncPaymentStatusRs
     */
    private com.pos.client.xml.protocol.AsyncPaymentStatusRs _asyncPaymentStatusRs;

    /**
     * Field _asyncCancelPaymentRs
     */
    private com.pos.client.xml.protocol.AsyncCancelPaymentRs _asyncCancelPaymentRs;

}
