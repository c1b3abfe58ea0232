package com.pos.client.xml.protocol;

/**
 * Class Manual.
 */
public class Manual implements java.io.Serializable {

    private int _CVV;

    /**
     * keeps track of state for field: _CVV
     */
    private boolean _has_CVV;

    public Manual() {
        super();
    } //-- com.pos.client.xml.protocol.Manual()

    public int getCVV() {
        return this._CVV;
    } //-- int getCVV()

    public boolean hasCVV() {
        return this._has_CVV;
    } //-- boolean hasCVV()

    /**
     * Marks the CVV present even for 0; hasCVV, not the value, tells an unset CVV from a zero one.
     */
    public void setCVV(final int CVV) {
        this._CVV = CVV;
        this._has_CVV = true;
    } //-- void setCVV(int)

}
