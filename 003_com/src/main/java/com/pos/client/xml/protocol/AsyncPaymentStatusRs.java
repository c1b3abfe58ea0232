/*
 * Holds a payment status answer as three independent strings: the status, the host status and the
 * receipt text, each null until set.
 */
package com.pos.client.xml.protocol;

/**
 * Class AsyncPaymentStatusRs.
 */
public class AsyncPaymentStatusRs implements java.io.Serializable {

    /**
     * The status and host status are kept apart and each has its own getter; no getter derives one
     * from the other.
     */
    private java.lang.String _status;

    private java.lang.String _hostStatus;

    /**
     * Receipt text is held as one string, with no formatting applied here.
     */
    private java.lang.String _receiptText;

    public AsyncPaymentStatusRs() {
        super();
    } //-- com.pos.client.xml.protocol.AsyncPaymentStatusRs()

    public java.lang.String getStatus() {
        return this._status;
    } //-- java.lang.String getStatus()

    public void setStatus(final java.lang.String status) {
        this._status = status;
    } //-- void setStatus(java.lang.String)

    public java.lang.String getHostStatus() {
        return this._hostStatus;
    } //-- java.lang.String getHostStatus()

    public void setHostStatus(final java.lang.String hostStatus) {
        this._hostStatus = hostStatus;
    } //-- void setHostStatus(java.lang.String)

    public java.lang.String getReceiptText() {
        return this._receiptText;
    } //-- java.lang.String getReceiptText()

    public void setReceiptText(final java.lang.String receiptText) {
        this._receiptText = receiptText;
    } //-- void setReceiptText(java.lang.String)

}
