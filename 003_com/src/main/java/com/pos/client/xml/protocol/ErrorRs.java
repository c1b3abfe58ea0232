package com.pos.client.xml.protocol;

/**
 * Class ErrorRs.
 */
public class ErrorRs implements java.io.Serializable {

    private boolean _noNeedForReversal;

    /**
     * keeps track of state for field: _noNeedForReversal
     */
    private boolean _has_noNeedForReversal;

    public ErrorRs() {
        super();
    } //-- com.pos.client.xml.protocol.ErrorRs()

    /**
     * Returns false both when never set and when set to false; hasNoNeedForReversal tells the two
     * apart.
     */
    public boolean getNoNeedForReversal() {
        return this._noNeedForReversal;
    } //-- boolean getNoNeedForReversal()

    public boolean hasNoNeedForReversal() {
        return this._has_noNeedForReversal;
    } //-- boolean hasNoNeedForReversal()

    public void setNoNeedForReversal(final boolean noNeedForReversal) {
        this._noNeedForReversal = noNeedForReversal;
        // Set on every call, even for false; this class has no method that clears it.
        this._has_noNeedForReversal = true;
    } //-- void setNoNeedForReversal(boolean)

}
