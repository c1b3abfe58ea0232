/*
 * Holds the answer to a financial request: response code and text, an auth code, an optional int
 * session number with a set flag, and nested Amount and SEC objects.
 */
package com.pos.client.xml.protocol;

/**
 * Class FinRs.
 */
public class FinRs implements java.io.Serializable {

    private java.lang.String _responseCode;

    private java.lang.String _responseText;

    private java.lang.String _authCode;

    /**
     * As with FinRq's service type, the session is a primitive int, so _has_session tells a real
     * session number, including 0, apart from the default.
     */
    private int _session;

    /**
     * keeps track of state for field: _session
     */
    private boolean _has_session;

    private com.pos.client.xml.protocol.Amount _amount;

    private com.pos.client.xml.protocol.SEC _SEC;

    public FinRs() {
        super();
    } //-- com.pos.client.xml.protocol.FinRs()

    public java.lang.String getResponseCode() {
        return this._responseCode;
    } //-- java.lang.String getResponseCode()

    public void setResponseCode(final java.lang.String responseCode) {
        this._responseCode = responseCode;
    } //-- void setResponseCode(java.lang.String)

    public java.lang.String getResponseText() {
        return this._responseText;
    } //-- java.lang.String getResponseText()

    public void setResponseText(final java.lang.String responseText) {
        this._responseText = responseText;
    } //-- void setResponseText(java.lang.String)

    public java.lang.String getAuthCode() {
        return this._authCode;
    } //-- java.lang.String getAuthCode()

    public void setAuthCode(final java.lang.String authCode) {
        this._authCode = authCode;
    } //-- void setAuthCode(java.lang.String)

    public int getSession() {
        return this._session;
    } //-- int getSession()

    /**
     * Returns false until setSession runs, and getSession returns 0 in that case. Check this first
     * whenever 0 could be a valid session number.
     */
    public boolean hasSession() {
        return this._has_session;
    } //-- boolean hasSession()

    /**
     * Both fields are written together. For example, setSession(42) makes getSession return 42 and
     * hasSession return true, and the flag cannot be cleared afterwards.
     */
    public void setSession(final int session) {
        this._session = session;
        this._has_session = true;
    } //-- void setSession(int)

    public com.pos.client.xml.protocol.Amount getAmount() {
        return this._amount;
    } //-- com.pos.client.xml.protocol.Amount getAmount()

    public void setAmount(final com.pos.client.xml.protocol.Amount amount) {
        this._amount = amount;
    } //-- void setAmount(com.pos.client.xml.protocol.Amount)

    public com.pos.client.xml.protocol.SEC getSEC() {
        return this._SEC;
    } //-- com.pos.client.xml.protocol.SEC getSEC()

    public void setSEC(final com.pos.client.xml.protocol.SEC SEC) {
        this._SEC = SEC;
    } //-- void setSEC(com.pos.client.xml.protocol.SEC)

}
