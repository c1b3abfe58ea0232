package com.pos.client.xml.protocol;

/**
 * Class ReversalData.
 */
public class ReversalData implements java.io.Serializable {

    /**
     * orgSTAN and orgAcqInstId default to 0; their has flags show whether a value was actually
     * set.
     */
    private int _orgSTAN;

    /**
     * keeps track of state for field: _orgSTAN
     */
    private boolean _has_orgSTAN;

    /**
     * The original date-time is a string, unlike the two int fields, so it has no presence flag
     * and null stands for unset.
     */
    private java.lang.String _orgTxnDateTime;

    private int _orgAcqInstId;

    /**
     * keeps track of state for field: _orgAcqInstId
     */
    private boolean _has_orgAcqInstId;

    public ReversalData() {
        super();
    } //-- com.pos.client.xml.protocol.ReversalData()

    public int getOrgSTAN() {
        return this._orgSTAN;
    } //-- int getOrgSTAN()

    public boolean hasOrgSTAN() {
        return this._has_orgSTAN;
    } //-- boolean hasOrgSTAN()

    public void setOrgSTAN(final int orgSTAN) {
        this._orgSTAN = orgSTAN;
        this._has_orgSTAN = true;
    } //-- void setOrgSTAN(int)

    public java.lang.String getOrgTxnDateTime() {
        return this._orgTxnDateTime;
    } //-- java.lang.String getOrgTxnDateTime()

    public void setOrgTxnDateTime(final java.lang.String orgTxnDateTime) {
        this._orgTxnDateTime = orgTxnDateTime;
    } //-- void setOrgTxnDateTime(java.lang.String)

    public int getOrgAcqInstId() {
        return this._orgAcqInstId;
    } //-- int getOrgAcqInstId()

    public boolean hasOrgAcqInstId() {
        return this._has_orgAcqInstId;
    } //-- boolean hasOrgAcqInstId()

    public void setOrgAcqInstId(final int orgAcqInstId) {
        this._orgAcqInstId = orgAcqInstId;
        this._has_orgAcqInstId = true;
    } //-- void setOrgAcqInstId(int)

}
