/*
 * Holds extra card details for a financial request: PAN, expiry date and service code as strings,
 * plus a nested ReversalData object. FinRq carries it beside CardData.
 */
package com.pos.client.xml.protocol;

/**
 * Class ClientExt.
 */
public class ClientExt implements java.io.Serializable {

    /**
     * PAN, expiry date and service code are kept as strings, so their width and any leading zeros
     * pass through unchanged.
     */
    private java.lang.String _PAN;

    private java.lang.String _expireDate;

    private java.lang.String _serviceCode;

    /**
     * ReversalData is stored by reference and stays null until setReversalData is called.
     */
    private com.pos.client.xml.protocol.ReversalData _reversalData;

    public ClientExt() {
        super();
    } //-- com.pos.client.xml.protocol.ClientExt()

    public java.lang.String getPAN() {
        return this._PAN;
    } //-- java.lang.String getPAN()

    public void setPAN(final java.lang.String PAN) {
        this._PAN = PAN;
    } //-- void setPAN(java.lang.String)

    public java.lang.String getExpireDate() {
        return this._expireDate;
    } //-- java.lang.String getExpireDate()

    public void setExpireDate(final java.lang.String expireDate) {
        this._expireDate = expireDate;
    } //-- void setExpireDate(java.lang.String)

    public java.lang.String getServiceCode() {
        return this._serviceCode;
    } //-- java.lang.String getServiceCode()

    public void setServiceCode(final java.lang.String serviceCode) {
        this._serviceCode = serviceCode;
    } //-- void setServiceCode(java.lang.String)

    public com.pos.client.xml.protocol.ReversalData getReversalData() {
        return this._reversalData;
    } //-- com.pos.client.xml.protocol.ReversalData getReversalData()

    public void setReversalData(final com.pos.client.xml.protocol.ReversalData reversalData) {
        this._reversalData = reversalData;
    } //-- void setReversalData(com.pos.client.xml.protocol.ReversalData)

}
