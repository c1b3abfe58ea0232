/*
 * Serializable bean holding a list of Amount objects plus three reference strings and a shift
 * number. The amount list is created in the constructor and afterwards only filled, replaced or
 * read, never reassigned, so it is never null. The shift number is a primitive int paired with a
 * flag, so hasShiftNum tells a stored zero from a value never set.
 */
package com.pos.client.xml.protocol;

/**
 * Class POS.
 */
public class POS implements java.io.Serializable {

    /**
     * Raw list of Amount entries in insertion order; duplicates and null elements are accepted.
     */
    private java.util.List _amountList;

    private java.lang.String _posRef;

    private java.lang.String _cashierRef;

    private java.lang.String _authCode;

    private int _shiftNum;

    /**
     * keeps track of state for field: _shiftNum
     */
    private boolean _has_shiftNum;

    public POS() {
        super();
        // Created here so addAmount and getAmountCount work on a fresh object without a null
        // check.
        this._amountList = new java.util.ArrayList();
    } //-- com.pos.client.xml.protocol.POS()

    public void addAmount(final com.pos.client.xml.protocol.Amount vAmount) {
        this._amountList.add(vAmount);
    } //-- void addAmount(com.pos.client.xml.protocol.Amount)

    public com.pos.client.xml.protocol.Amount[] getAmount() {
        com.pos.client.xml.protocol.Amount[] array = new com.pos.client.xml.protocol.Amount[0];
        // Passing a zero-length typed array makes toArray return a new Amount array sized to the
        // list, so editing the returned array leaves the list unchanged.
        return (com.pos.client.xml.protocol.Amount[]) this._amountList.toArray(array);
    } //-- com.pos.client.xml.protocol.Amount[] getAmount()

    public int getAmountCount() {
        return this._amountList.size();
    } //-- int getAmountCount()

    public void setAmount(final com.pos.client.xml.protocol.Amount[] vAmountArray) {
        //-- copy array
        _amountList.clear();
        // The list is cleared first, so this replaces rather than appends: two stored amounts
        // followed by an array of three leaves exactly three. A null array throws
        // NullPointerException only after the clear.
        for (int i = 0; i < vAmountArray.length; i++) {
            this._amountList.add(vAmountArray[i]);
        }
    } //-- void setAmount(com.pos.client.xml.protocol.Amount[])

    public java.lang.String getPosRef() {
        return this._posRef;
    } //-- java.lang.String getPosRef()

    public void setPosRef(final java.lang.String posRef) {
        this._posRef = posRef;
    } //-- void setPosRef(java.lang.String)

    public java.lang.String getCashierRef() {
        return this._cashierRef;
    } //-- java.lang.String getCashierRef()

    public void setCashierRef(final java.lang.String cashierRef) {
        this._cashierRef = cashierRef;
    } //-- void setCashierRef(java.lang.String)

    public java.lang.String getAuthCode() {
        return this._authCode;
    } //-- java.lang.String getAuthCode()

    public void setAuthCode(final java.lang.String authCode) {
        this._authCode = authCode;
    } //-- void setAuthCode(java.lang.String)

    public int getShiftNum() {
        return this._shiftNum;
    } //-- int getShiftNum()

    public boolean hasShiftNum() {
        return this._has_shiftNum;
    } //-- boolean hasShiftNum()

    public void setShiftNum(final int shiftNum) {
        this._shiftNum = shiftNum;
        // The flag is set together with the value and nothing clears it again, so once set
        // hasShiftNum stays true.
        this._has_shiftNum = true;
    } //-- void setShiftNum(int)

}
