/*
 * Carries the id of the asynchronous payment to cancel as a single string, null until
 * setAsyncPaymentId is called.
 */
package com.pos.client.xml.protocol;

/**
 * Class AsyncCancelPaymentRq.
 */
public class AsyncCancelPaymentRq implements java.io.Serializable {

    /**
     * AsyncPaymentStatusRq has the same field and accessors.
     */
    private java.lang.String _asyncPaymentId;

    public AsyncCancelPaymentRq() {
        super();
    } //-- com.pos.client.xml.protocol.AsyncCancelPaymentRq()

    public java.lang.String getAsyncPaymentId() {
        return this._asyncPaymentId;
    } //-- java.lang.String getAsyncPaymentId()

    public void setAsyncPaymentId(final java.lang.String asyncPaymentId) {
        this._asyncPaymentId = asyncPaymentId;
    } //-- void setAsyncPaymentId(java.lang.String)

}
