/*
 * Starts an asynchronous payment by carrying a POS object and a transaction date and time string,
 * both set and read through plain accessors.
 */
package com.pos.client.xml.protocol;

/**
 * Class AsyncStartPaymentRq.
 */
public class AsyncStartPaymentRq implements java.io.Serializable {

    /**
     * The setter stores the POS object by reference, as FinRq does, so a later change made through
     * another reference also shows here.
     */
    private com.pos.client.xml.protocol.POS _POS;

    /**
     * The date and time stays a string; no parsing or format check happens here.
     */
    private java.lang.String _txnDateTime;

    public AsyncStartPaymentRq() {
        super();
    } //-- com.pos.client.xml.protocol.AsyncStartPaymentRq()

    public com.pos.client.xml.protocol.POS getPOS() {
        return this._POS;
    } //-- com.pos.client.xml.protocol.POS getPOS()

    public void setPOS(final com.pos.client.xml.protocol.POS POS) {
        this._POS = POS;
    } //-- void setPOS(com.pos.client.xml.protocol.POS)

    public java.lang.String getTxnDateTime() {
        return this._txnDateTime;
    } //-- java.lang.String getTxnDateTime()

    public void setTxnDateTime(final java.lang.String txnDateTime) {
        this._txnDateTime = txnDateTime;
    } //-- void setTxnDateTime(java.lang.String)

}
