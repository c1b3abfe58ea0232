/*
 * Carries the id of the asynchronous payment whose status is asked for, as one string with plain
 * accessors.
 */
package com.pos.client.xml.protocol;

/**
 * Class AsyncPaymentStatusRq.
 */
public class AsyncPaymentStatusRq implements java.io.Serializable {

    /**
     * This is the same single field as in AsyncCancelPaymentRq, and it stays null until set.
     */
    private java.lang.String _asyncPaymentId;

    public AsyncPaymentStatusRq() {
        super();
    } //-- com.pos.client.xml.protocol.AsyncPaymentStatusRq()

    public java.lang.String getAsyncPaymentId() {
        return this._asyncPaymentId;
    } //-- java.lang.String getAsyncPaymentId()

    public void setAsyncPaymentId(final java.lang.String asyncPaymentId) {
        this._asyncPaymentId = asyncPaymentId;
    } //-- void setAsyncPaymentId(java.lang.String)

}
