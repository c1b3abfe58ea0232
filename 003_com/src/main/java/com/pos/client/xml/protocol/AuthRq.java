/*
 * Carries one reference number string for an auth request. FinAdmRq holds it beside the report and
 * recon requests.
 */
package com.pos.client.xml.protocol;

/**
 * Class AuthRq.
 */
public class AuthRq implements java.io.Serializable {

    private java.lang.String _refNum;

    public AuthRq() {
        super();
    } //-- com.pos.client.xml.protocol.AuthRq()

    public java.lang.String getRefNum() {
        return this._refNum;
    } //-- java.lang.String getRefNum()

    public void setRefNum(final java.lang.String refNum) {
        this._refNum = refNum;
    } //-- void setRefNum(java.lang.String)

}
