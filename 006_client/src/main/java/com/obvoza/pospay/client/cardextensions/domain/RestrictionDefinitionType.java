package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Restriction Definition
 */
@SuppressWarnings("serial")
public abstract class RestrictionDefinitionType implements java.io.Serializable {

    /**
     * Restriction Definition ID
     */
    private int _restrictionDefinitionId;

    /**
     * keeps track of state for field: _restrictionDefinitionId
     */
    private boolean _has_restrictionDefinitionId;

    /**
     * Recognition Method ID
     */
    private int _recognitionMethodId;

    /**
     * keeps track of state for field: _recognitionMethodId
     */
    private boolean _has_recognitionMethodId;

    /**
     * Restriction Table ID
     */
    private int _restrictionTableId;

    /**
     * keeps track of state for field: _restrictionTableId
     */
    private boolean _has_restrictionTableId;

    /**
     * Restriction code mask
     */
    private java.lang.String _restrictionCodeMask;

    /**
     * Returns 0 until set; hasRestrictionDefinitionId tells an unset id from a real 0.
     */
    public int getRestrictionDefinitionId() {
        return this._restrictionDefinitionId;
    }

    /**
     * Returns whether field 'restrictionDefinitionId' has been set.
     */
    public boolean hasRestrictionDefinitionId() {
        return this._has_restrictionDefinitionId;
    }

    /**
     * Setting any id also sets its presence flag, and nothing here clears that flag again.
     */
    public void setRestrictionDefinitionId(final int restrictionDefinitionId) {
        this._restrictionDefinitionId = restrictionDefinitionId;
        this._has_restrictionDefinitionId = true;
    }

    /**
     * Returns 0 until set; check hasRecognitionMethodId first.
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

    public void setRecognitionMethodId(final int recognitionMethodId) {
        this._recognitionMethodId = recognitionMethodId;
        this._has_recognitionMethodId = true;
    }

    /**
     * Returns 0 until set; check hasRestrictionTableId first.
     */
    public int getRestrictionTableId() {
        return this._restrictionTableId;
    }

    /**
     * Returns whether field 'restrictionTableId' has been set.
     */
    public boolean hasRestrictionTableId() {
        return this._has_restrictionTableId;
    }

    public void setRestrictionTableId(final int restrictionTableId) {
        this._restrictionTableId = restrictionTableId;
        this._has_restrictionTableId = true;
    }

    /**
     * No presence flag: null means the mask was never given.
     */
    public java.lang.String getRestrictionCodeMask() {
        return this._restrictionCodeMask;
    }

    public void setRestrictionCodeMask(final java.lang.String restrictionCodeMask) {
        this._restrictionCodeMask = restrictionCodeMask;
    }

}
