package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Class InputDialogIndicatorRuleType.
 * 
 */
public abstract class InputDialogIndicatorRuleType implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _inputDialogIndicatorRuleId
     */
    private long _inputDialogIndicatorRuleId;

    /**
     * keeps track of state for field: _inputDialogIndicatorRuleId
     */
    private boolean _has_inputDialogIndicatorRuleId;

    /**
     * Field _ruleId
     */
    private int _ruleId;

    /**
     * keeps track of state for field: _ruleId
     */
    private boolean _has_ruleId;

    /**
     * Field _description
     */
    private java.lang.String _description;

    // -----------/
    // - Methods -/
    // -----------/

    public void deleteInputDialogIndicatorRuleId() {
        // Only the flag is cleared. The getter still returns the last value set, so check
        // hasInputDialogIndicatorRuleId first.
        this._has_inputDialogIndicatorRuleId = false;
    }

    public void deleteRuleId() {
        // Only the flag is cleared. getRuleId keeps returning the old value.
        this._has_ruleId = false;
    }

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription() {
        return this._description;
    }

    /**
     * Returns the value of field 'inputDialogIndicatorRuleId'.
     * 
     * @return the value of field 'InputDialogIndicatorRuleId'.
     */
    public long getInputDialogIndicatorRuleId() {
        // Returns 0 when never set. Use hasInputDialogIndicatorRuleId to tell a real 0 from an
        // absent value.
        return this._inputDialogIndicatorRuleId;
    }

    /**
     * Returns the value of field 'ruleId'.
     * 
     * @return the value of field 'RuleId'.
     */
    public int getRuleId() {
        // Returns 0 when never set. Use hasRuleId to tell a real 0 from an absent value.
        return this._ruleId;
    }

    /**
     * Method hasInputDialogIndicatorRuleId.
     * 
     * @return true if InputDialogIndicatorRuleId has been set
     */
    public boolean hasInputDialogIndicatorRuleId() {
        return this._has_inputDialogIndicatorRuleId;
    }

    /**
     * Method hasRuleId.
     * 
     * @return true if RuleId has been set
     */
    public boolean hasRuleId() {
        return this._has_ruleId;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException becomes false. Other exceptions propagate.
            return false;
        }
        return true;
    }

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(final java.lang.String description) {
        // There is no presence flag here. Null means absent.
        this._description = description;
    }

    /**
     * Sets the value of field 'inputDialogIndicatorRuleId'.
     * 
     * @param inputDialogIndicatorRuleId the value of field
     *            'inputDialogIndicatorRuleId'.
     */
    public void setInputDialogIndicatorRuleId(final long inputDialogIndicatorRuleId) {
        this._inputDialogIndicatorRuleId = inputDialogIndicatorRuleId;
        // Setting the value also sets the flag, so even 0 counts as present.
        this._has_inputDialogIndicatorRuleId = true;
    }

    /**
     * Sets the value of field 'ruleId'.
     * 
     * @param ruleId the value of field 'ruleId'.
     */
    public void setRuleId(final int ruleId) {
        this._ruleId = ruleId;
        // Setting the value also sets the flag, so even 0 counts as present.
        this._has_ruleId = true;
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an invalid
     *         instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
