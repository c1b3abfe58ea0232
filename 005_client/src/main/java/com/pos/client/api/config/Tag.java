package com.pos.client.api.config;

/**
 * Class Tag. A field of the string API: the parameter name, the tag that marks it in the strings, whether a
 * request or a receipt must carry it, and its length when it is written with a fixed width.
 */
public class Tag implements java.io.Serializable {

    private java.lang.String _parameter;

    private java.lang.String _tag;

    /**
     * An int rather than a boolean, so values other than 0 and 1 pass through unchanged.
     */
    private int _mandatoryRequest;

    private int _mandatoryReceipt;

    /**
     * False until set.
     */
    private boolean _staticLength;

    /**
     * Meaningful when staticLength is true; stays 0 until set.
     */
    private int _paramLength;

    public Tag() {
        super();
    } //-- com.pos.client.api.config.Tag()

    public java.lang.String getParameter() {
        return this._parameter;
    } //-- java.lang.String getParameter()

    public void setParameter(final java.lang.String parameter) {
        this._parameter = parameter;
    } //-- void setParameter(java.lang.String)

    public java.lang.String getTag() {
        return this._tag;
    } //-- java.lang.String getTag()

    public void setTag(final java.lang.String tag) {
        this._tag = tag;
    } //-- void setTag(java.lang.String)

    public int getMandatoryRequest() {
        return this._mandatoryRequest;
    } //-- int getMandatoryRequest()

    public void setMandatoryRequest(final int mandatoryRequest) {
        this._mandatoryRequest = mandatoryRequest;
    } //-- void setMandatoryRequest(int)

    public int getMandatoryReceipt() {
        return this._mandatoryReceipt;
    } //-- int getMandatoryReceipt()

    public void setMandatoryReceipt(final int mandatoryReceipt) {
        this._mandatoryReceipt = mandatoryReceipt;
    } //-- void setMandatoryReceipt(int)

    public boolean getStaticLength() {
        return this._staticLength;
    } //-- boolean getStaticLength()

    public void setStaticLength(final boolean staticLength) {
        this._staticLength = staticLength;
    } //-- void setStaticLength(boolean)

    public int getParamLength() {
        return this._paramLength;
    } //-- int getParamLength()

    public void setParamLength(final int paramLength) {
        this._paramLength = paramLength;
    } //-- void setParamLength(int)

}
