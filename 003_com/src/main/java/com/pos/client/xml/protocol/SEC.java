/*
 * Serializable bean holding two strings, an encSign value and an SECinfo value, each with a plain
 * getter and setter. Both start null, and setting one never affects the other.
 */
package com.pos.client.xml.protocol;

/**
 * Class SEC.
 */
public class SEC implements java.io.Serializable {

    private java.lang.String _encSign;

    private java.lang.String _SECinfo;

    public SEC() {
        super();
    } //-- com.pos.client.xml.protocol.SEC()

    public java.lang.String getEncSign() {
        return this._encSign;
    } //-- java.lang.String getEncSign()

    public void setEncSign(final java.lang.String encSign) {
        this._encSign = encSign;
    } //-- void setEncSign(java.lang.String)

    public java.lang.String getSECinfo() {
        return this._SECinfo;
    } //-- java.lang.String getSECinfo()

    public void setSECinfo(final java.lang.String SECinfo) {
        this._SECinfo = SECinfo;
    } //-- void setSECinfo(java.lang.String)

}
