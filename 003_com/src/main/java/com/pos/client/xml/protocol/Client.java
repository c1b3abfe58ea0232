/*
 * Holds a client block: transaction and transmission date-times as strings, a STAN, an Env, a
 * default currency, sort data, a VerifMethType, a session and an OTNum. Each of the four int
 * fields has a _has_ flag that its setter raises and its delete method lowers; strings and object
 * references use null for absence. It is filled by setters or unmarshal, checked by validate or
 * isValid, and written out by marshal, and AddRq holds one.
 */
package com.pos.client.xml.protocol;

import com.pos.client.xml.protocol.types.VerifMethType;

public class Client implements java.io.Serializable {
    
    /**
     * Date-times are stored as the strings given; nothing here parses or formats them, so their
     * layout is whatever the caller or the XML supplies.
     */
    private java.lang.String _txnDateTime;
    
    private java.lang.String _transmissionDateTime;
    
    /**
     * 0 is both a valid int and the default, so a flag is needed: a new Client reads getSTAN() as
     * 0 with hasSTAN() false.
     */
    private int _STAN;
    
    private boolean _has_STAN;
    
    private com.pos.client.xml.protocol.Env _env;
    
    private int _defCurrency;
    
    private boolean _has_defCurrency;
    
    private java.lang.String _sortDataCli;
    
    private VerifMethType _verifMeth;
    
    private int _session;
    
    private boolean _has_session;
    
    private int _OTNum;
    
    private boolean _has_OTNum;
    
    public Client() {
        super();
    }
    
    /**
     * Delete methods lower only the flag and leave the old number readable: after setSession(7)
     * and deleteSession(), hasSession() is false and getSession() is still 7.
     */
    public void deleteDefCurrency() {
        this._has_defCurrency = false;
    }
    
    public void deleteOTNum() {
        this._has_OTNum = false;
    }
    
    public void deleteSTAN() {
        this._has_STAN = false;
    }
    
    public void deleteSession() {
        this._has_session = false;
    }
    
    public int getDefCurrency() {
        return this._defCurrency;
    }
    
    public com.pos.client.xml.protocol.Env getEnv() {
        return this._env;
    }
    
    public int getOTNum() {
        return this._OTNum;
    }
    
    public int getSTAN() {
        return this._STAN;
    }
    
    public int getSession() {
        return this._session;
    }
    
    public java.lang.String getSortDataCli() {
        return this._sortDataCli;
    }
    
    public java.lang.String getTransmissionDateTime() {
        return this._transmissionDateTime;
    }
    
    public java.lang.String getTxnDateTime() {
        return this._txnDateTime;
    }
    
    public VerifMethType getVerifMeth() {
        return this._verifMeth;
    }
    
    public boolean hasDefCurrency() {
        return this._has_defCurrency;
    }
    
    public boolean hasOTNum() {
        return this._has_OTNum;
    }
    
    public boolean hasSTAN() {
        return this._has_STAN;
    }
    
    public boolean hasSession() {
        return this._has_session;
    }
    
    /**
     * Converts a ValidationException from validate into false; any other exception still
     * propagates.
     */
    public boolean isValid() {
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }
    
    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }
    
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    public void setDefCurrency(int defCurrency) {
        this._defCurrency = defCurrency;
        this._has_defCurrency = true;
    }
    
    /**
     * Stores the given reference as is; passing null leaves the Env unset.
     */
    public void setEnv(final com.pos.client.xml.protocol.Env env) {
        this._env = env;
    }
    
    public void setOTNum(int OTNum) {
        this._OTNum = OTNum;
        this._has_OTNum = true;
    }
    
    public void setSTAN(int STAN) {
        this._STAN = STAN;
        this._has_STAN = true;
    }
    
    public void setSession(int session) {
        this._session = session;
        this._has_session = true;
    }
    
    public void setSortDataCli(java.lang.String sortDataCli) {
        this._sortDataCli = sortDataCli;
    }
    
    public void setTransmissionDateTime(java.lang.String transmissionDateTime) {
        this._transmissionDateTime = transmissionDateTime;
    }
    
    public void setTxnDateTime(java.lang.String txnDateTime) {
        this._txnDateTime = txnDateTime;
    }
    
    public void setVerifMeth(VerifMethType verifMeth) {
        this._verifMeth = verifMeth;
    }
    
    /**
     * Castor parses XML from the reader into a new Client, and malformed input raises
     * MarshalException.
     */
    public static com.pos.client.xml.protocol.Client unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.pos.client.xml.protocol.Client) org.exolab.castor.xml.Unmarshaller.unmarshal(com.pos.client.xml.protocol.Client.class, reader);
    }
    
    /**
     * Runs a freshly created Castor Validator over this object on every call.
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
    
}
