/*
 * Serializable name and value pair of strings, each read and written through its own getter and
 * setter. Both start null, and neither setter checks or changes its argument.
 */
package com.pos.client.xml.protocol;

/**
 * Class Param.
 */
public class Param implements java.io.Serializable {

    private java.lang.String _name;

    private java.lang.String _value;

    public Param() {
        super();
    } //-- com.pos.client.xml.protocol.Param()

    public java.lang.String getName() {
        return this._name;
    } //-- java.lang.String getName()

    public void setName(final java.lang.String name) {
        this._name = name;
    } //-- void setName(java.lang.String)

    public java.lang.String getValue() {
        return this._value;
    } //-- java.lang.String getValue()

    public void setValue(final java.lang.String value) {
        this._value = value;
    } //-- void setValue(java.lang.String)

}
