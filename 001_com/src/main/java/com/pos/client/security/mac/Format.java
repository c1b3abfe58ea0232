package com.pos.client.security.mac;

/**
 * Class Format. Length of a MAC data element.
 */
public class Format implements java.io.Serializable {

    /**
     * 0 until set; hasMaxLength tells an explicit 0 apart from no value.
     */
    private int _maxLength;

    /**
     * keeps track of state for field: _maxLength
     */
    private boolean _has_maxLength;

    public Format() {
        super();
    } //-- com.pos.client.security.mac.Format()

    public int getMaxLength() {
        return this._maxLength;
    } //-- int getMaxLength()

    public boolean hasMaxLength() {
        return this._has_maxLength;
    } //-- boolean hasMaxLength()

    /**
     * Also sets the flag, so even a set value of 0 counts as present.
     */
    public void setMaxLength(final int maxLength) {
        this._maxLength = maxLength;
        this._has_maxLength = true;
    } //-- void setMaxLength(int)

}
