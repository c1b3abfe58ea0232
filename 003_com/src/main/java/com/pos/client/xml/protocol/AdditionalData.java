/*
 * Holds one id and value pair as two strings, each null until its setter is called.
 */
package com.pos.client.xml.protocol;

/**
 * Class AdditionalData.
 */
public class AdditionalData implements java.io.Serializable {

    /**
     * Nothing ties id to value, so a caller may set one field and leave the other null.
     */
    private java.lang.String _id;

    private java.lang.String _value;

    public AdditionalData() {
        super();
    } //-- com.pos.client.xml.protocol.AdditionalData()

    public java.lang.String getId() {
        return this._id;
    } //-- java.lang.String getId()

    public void setId(final java.lang.String id) {
        this._id = id;
    } //-- void setId(java.lang.String)

    public java.lang.String getValue() {
        return this._value;
    } //-- java.lang.String getValue()

    public void setValue(final java.lang.String value) {
        this._value = value;
    } //-- void setValue(java.lang.String)

}
