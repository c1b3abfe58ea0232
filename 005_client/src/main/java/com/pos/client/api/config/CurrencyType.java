package com.pos.client.api.config;

/**
 * Class CurrencyType. A currency: its numeric code and its text.
 */
public class CurrencyType implements java.io.Serializable {

    /**
     * 0 until set. Nothing here checks that it is unique within the config.
     */
    private int _typeId;

    private java.lang.String _typeDesc;

    public CurrencyType() {
        super();
    } //-- com.pos.client.api.config.CurrencyType()

    public int getTypeId() {
        return this._typeId;
    } //-- int getTypeId()

    public void setTypeId(final int typeId) {
        this._typeId = typeId;
    } //-- void setTypeId(int)

    public java.lang.String getTypeDesc() {
        return this._typeDesc;
    } //-- java.lang.String getTypeDesc()

    public void setTypeDesc(final java.lang.String typeDesc) {
        this._typeDesc = typeDesc;
    } //-- void setTypeDesc(java.lang.String)

}
