package com.pos.client.xml.protocol;

/**
 * Class Offline.
 */
public class Offline implements java.io.Serializable {

    private int _numOfTries;

    /**
     * keeps track of state for field: _numOfTries
     */
    private boolean _has_numOfTries;

    /**
     * _isManual is a primitive boolean, so false is also its unset value; check hasIsManual to
     * tell the two apart.
     */
    private boolean _isManual;

    /**
     * keeps track of state for field: _isManual
     */
    private boolean _has_isManual;

    public Offline() {
        super();
    } //-- com.pos.client.xml.protocol.Offline()

    public int getNumOfTries() {
        return this._numOfTries;
    } //-- int getNumOfTries()

    public boolean hasNumOfTries() {
        return this._has_numOfTries;
    } //-- boolean hasNumOfTries()

    /**
     * Zero tries still sets the presence flag.
     */
    public void setNumOfTries(final int numOfTries) {
        this._numOfTries = numOfTries;
        this._has_numOfTries = true;
    } //-- void setNumOfTries(int)

    public boolean getIsManual() {
        return this._isManual;
    } //-- boolean getIsManual()

    public boolean hasIsManual() {
        return this._has_isManual;
    } //-- boolean hasIsManual()

    public void setIsManual(final boolean isManual) {
        this._isManual = isManual;
        this._has_isManual = true;
    } //-- void setIsManual(boolean)

}
