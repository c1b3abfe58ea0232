package com.pos.client.xml.protocol;

/**
 * Class Shift.
 */
public class Shift implements java.io.Serializable {

    private int _shiftNum;

    /**
     * keeps track of state for field: _shiftNum
     */
    private boolean _has_shiftNum;

    /**
     * The from and to dates are plain strings; no format, and no ordering between them, is checked
     * here.
     */
    private java.lang.String _fromDate;

    private java.lang.String _toDate;

    public Shift() {
        super();
    } //-- com.pos.client.xml.protocol.Shift()

    public int getShiftNum() {
        return this._shiftNum;
    } //-- int getShiftNum()

    public boolean hasShiftNum() {
        return this._has_shiftNum;
    } //-- boolean hasShiftNum()

    /**
     * Shift number 0 still counts as set, through _has_shiftNum.
     */
    public void setShiftNum(final int shiftNum) {
        this._shiftNum = shiftNum;
        this._has_shiftNum = true;
    } //-- void setShiftNum(int)

    public java.lang.String getFromDate() {
        return this._fromDate;
    } //-- java.lang.String getFromDate()

    public void setFromDate(final java.lang.String fromDate) {
        this._fromDate = fromDate;
    } //-- void setFromDate(java.lang.String)

    public java.lang.String getToDate() {
        return this._toDate;
    } //-- java.lang.String getToDate()

    public void setToDate(final java.lang.String toDate) {
        this._toDate = toDate;
    } //-- void setToDate(java.lang.String)

}
