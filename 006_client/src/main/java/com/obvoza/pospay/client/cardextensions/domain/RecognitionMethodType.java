package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Recognition Method
 */
@SuppressWarnings("serial")
public abstract class RecognitionMethodType implements java.io.Serializable {

    /**
     * Recognition Method ID
     */
    private int _recognitionMethodId;

    /**
     * keeps track of state for field: _recognitionMethodId
     */
    private boolean _has_recognitionMethodId;

    /**
     * description
     */
    private java.lang.String _description;

    /**
     * Recognition is defined by the BIN range
     */
    private boolean _definedInBinRange;

    /**
     * keeps track of state for field: _definedInBinRange
     */
    private boolean _has_definedInBinRange;

    /**
     * Recognition is defined by the service code
     */
    private boolean _definedByServiceCode;

    /**
     * keeps track of state for field: _definedByServiceCode
     */
    private boolean _has_definedByServiceCode;

    /**
     * Track position lengths
     */
    private java.util.List<TPL> _tPLList = new java.util.ArrayList<TPL>();

    /**
     * Returns 0 until set; check hasRecognitionMethodId before treating 0 as a real id.
     */
    public int getRecognitionMethodId() {
        return this._recognitionMethodId;
    }

    /**
     * Returns whether field 'recognitionMethodId' has been set.
     */
    public boolean hasRecognitionMethodId() {
        return this._has_recognitionMethodId;
    }

    /**
     * Marks the id as present, so hasRecognitionMethodId turns true even when the value is 0.
     */
    public void setRecognitionMethodId(final int recognitionMethodId) {
        this._recognitionMethodId = recognitionMethodId;
        this._has_recognitionMethodId = true;
    }

    public java.lang.String getDescription() {
        return this._description;
    }

    /**
     * No presence flag: null stands for an unset description.
     */
    public void setDescription(final java.lang.String description) {
        this._description = description;
    }

    /**
     * Returns false both when the field is unset and when it was set to false;
     * hasDefinedInBinRange tells the two apart.
     */
    public boolean getDefinedInBinRange() {
        return this._definedInBinRange;
    }

    /**
     * Returns whether field 'definedInBinRange' has been set.
     */
    public boolean hasDefinedInBinRange() {
        return this._has_definedInBinRange;
    }

    public void setDefinedInBinRange(final boolean definedInBinRange) {
        this._definedInBinRange = definedInBinRange;
        this._has_definedInBinRange = true;
    }

    /**
     * As with the BIN range flag, false is also the unset value; check hasDefinedByServiceCode.
     */
    public boolean getDefinedByServiceCode() {
        return this._definedByServiceCode;
    }

    /**
     * Returns whether field 'definedByServiceCode' has been set.
     */
    public boolean hasDefinedByServiceCode() {
        return this._has_definedByServiceCode;
    }

    public void setDefinedByServiceCode(final boolean definedByServiceCode) {
        this._definedByServiceCode = definedByServiceCode;
        this._has_definedByServiceCode = true;
    }

    /**
     * Appends at the end of the list. Duplicates are kept.
     */
    public void addTPL(final TPL vTPL) {
        this._tPLList.add(vTPL);
    }

    /**
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the
     * collection
     */
    public TPL getTPL(final int index) throws java.lang.IndexOutOfBoundsException {
        // Checked here so the error names the valid range. With 3 entries, index 3 fails with
        // "[0..2]"; an empty list reports "[0..-1]".
        if (index < 0 || index >= this._tPLList.size()) {
            throw new IndexOutOfBoundsException("getTPL: Index value '" + index + "' not in range [0.." + (this._tPLList.size() - 1) + "]");
        }
        return this._tPLList.get(index);
    }

    public TPL[] getTPL() {
        // Returns a new array each call, so resizing or replacing its slots does not change this
        // list. The TPL objects themselves are shared.
        return this._tPLList.toArray(new TPL[0]);
    }

    public int getTPLCount() {
        return this._tPLList.size();
    }

    /**
     * Leaves the list empty, so getTPLCount returns 0 afterwards.
     */
    public void removeAllTPL() {
        this._tPLList.clear();
    }

}
