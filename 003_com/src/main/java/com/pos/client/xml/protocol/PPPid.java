package com.pos.client.xml.protocol;

/**
 * Class PPPid.
 */
public class PPPid implements java.io.Serializable {

    /**
     * Both IDs are primitive ints that default to 0; the paired has flags tell a set 0 from a
     * missing ID.
     */
    private int _PPPmerchantID;

    /**
     * keeps track of state for field: _PPPmerchantID
     */
    private boolean _has_PPPmerchantID;

    private int _PPPterminalID;

    /**
     * keeps track of state for field: _PPPterminalID
     */
    private boolean _has_PPPterminalID;

    public PPPid() {
        super();
    } //-- com.pos.client.xml.protocol.PPPid()

    public int getPPPmerchantID() {
        return this._PPPmerchantID;
    } //-- int getPPPmerchantID()

    public boolean hasPPPmerchantID() {
        return this._has_PPPmerchantID;
    } //-- boolean hasPPPmerchantID()

    /**
     * Each setter marks only its own ID present; setting one leaves the other's flag false.
     */
    public void setPPPmerchantID(final int PPPmerchantID) {
        this._PPPmerchantID = PPPmerchantID;
        this._has_PPPmerchantID = true;
    } //-- void setPPPmerchantID(int)

    public int getPPPterminalID() {
        return this._PPPterminalID;
    } //-- int getPPPterminalID()

    public boolean hasPPPterminalID() {
        return this._has_PPPterminalID;
    } //-- boolean hasPPPterminalID()

    public void setPPPterminalID(final int PPPterminalID) {
        this._PPPterminalID = PPPterminalID;
        this._has_PPPterminalID = true;
    } //-- void setPPPterminalID(int)

}
