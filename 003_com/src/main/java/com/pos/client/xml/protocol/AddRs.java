/*
 * Holds the response code and response text of an add response as two strings, set and read
 * through plain accessors.
 */
package com.pos.client.xml.protocol;

/**
 * Class AddRs.
 */
public class AddRs implements java.io.Serializable {

    /**
     * Both fields start null and stay so until set; no accessor checks or converts them.
     */
    private java.lang.String _responseCode;

    private java.lang.String _responseText;

    public AddRs() {
        super();
    } //-- com.pos.client.xml.protocol.AddRs()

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

}
