/*
 * Holds the outcome of a cancel request as a response code and a response text, both strings with
 * plain accessors.
 */
package com.pos.client.xml.protocol;

/**
 * Class AsyncCancelPaymentRs.
 */
public class AsyncCancelPaymentRs implements java.io.Serializable {

    /**
     * These fields carry an async prefix, unlike the responseCode and responseText fields of AddRs
     * and FinRs, so callers read them through getAsyncResponseCode and getAsyncResponseText.
     */
    private java.lang.String _asyncResponseCode;

    private java.lang.String _asyncResponseText;

    public AsyncCancelPaymentRs() {
        super();
    } //-- com.pos.client.xml.protocol.AsyncCancelPaymentRs()

    public java.lang.String getAsyncResponseCode() {
        return this._asyncResponseCode;
    } //-- java.lang.String getAsyncResponseCode()

    public void setAsyncResponseCode(final java.lang.String asyncResponseCode) {
        this._asyncResponseCode = asyncResponseCode;
    } //-- void setAsyncResponseCode(java.lang.String)

    public java.lang.String getAsyncResponseText() {
        return this._asyncResponseText;
    } //-- java.lang.String getAsyncResponseText()

    public void setAsyncResponseText(final java.lang.String asyncResponseText) {
        this._asyncResponseText = asyncResponseText;
    } //-- void setAsyncResponseText(java.lang.String)

}
