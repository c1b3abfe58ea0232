package com.obvoza.pospay.client.cardextensions.domain;

/**
 * card combination-allowance
 */
@SuppressWarnings("serial")
public abstract class CardComboRuleType implements java.io.Serializable {

    /**
     * Type of combination
     */
    private com.obvoza.pospay.client.cardextensions
            .domain.types.CardComboEnum _comboType;

    /**
     * 1st Card Description ID
     */
    private int _firstCardDefinitionId;

    /**
     * keeps track of state for field: _firstCardDefinitionId
     */
    private boolean _has_firstCardDefinitionId;

    /**
     * 2nd Card Description ID
     */
    private int _secondCardDefinitionId;

    /**
     * keeps track of state for field: _secondCardDefinitionId
     */
    private boolean _has_secondCardDefinitionId;

    /**
     * Is this combination allowed or denied?
     */
    private boolean _isAllowed;

    /**
     * keeps track of state for field: _isAllowed
     */
    private boolean _has_isAllowed;

    
    /**
     * Only the presence flag is cleared. The old value stays and getFirstCardDefinitionId still
     * returns it.
     */
    public void deleteFirstCardDefinitionId() {
        this._has_firstCardDefinitionId= false;
    }

    
    /**
     * Only clears the presence flag. getIsAllowed and isIsAllowed still return the last stored
     * value.
     */
    public void deleteIsAllowed() {
        this._has_isAllowed= false;
    }

    
    /**
     * Only the presence flag is cleared. The old value stays and getSecondCardDefinitionId still
     * returns it.
     */
    public void deleteSecondCardDefinitionId() {
        this._has_secondCardDefinitionId= false;
    }
    
    /**
     * Returns the value of field 'comboType'. The field 'comboType' has the
     * following description: Type of combination
     */
    public com.obvoza.pospay.client.cardextensions
            .domain.types.CardComboEnum getComboType() {
        // May be null. This field has no presence flag, so null is how "unset" shows here.
        return this._comboType;
    }
    
    /**
     * Returns the value of field 'firstCardDefinitionId'. The field
     * 'firstCardDefinitionId' has the following description: 1st Card
     * Description ID
     */
    public int getFirstCardDefinitionId() {
        // Returns 0 when the field was never set. Use hasFirstCardDefinitionId to tell that apart
        // from a real 0.
        return this._firstCardDefinitionId;
    }
    
    /**
     * Returns the value of field 'isAllowed'. The field 'isAllowed' has the
     * following description: Is this combination allowed or denied?
     */
    public boolean getIsAllowed() {
        // Returns false when never set, the same as an explicit deny. Check hasIsAllowed to tell
        // them apart.
        return this._isAllowed;
    }
    
    /**
     * Returns the value of field 'secondCardDefinitionId'. The field
     * 'secondCardDefinitionId' has the following description: 2nd Card
     * Description ID
     */
    public int getSecondCardDefinitionId() {
        // Returns 0 when the field was never set. Use hasSecondCardDefinitionId to tell that apart
        // from a real 0.
        return this._secondCardDefinitionId;
    }
    
    /**
     * Returns whether field 'firstCardDefinitionId' has been set.
     */
    public boolean hasFirstCardDefinitionId() {
        return this._has_firstCardDefinitionId;
    }
    
    /**
     * Returns whether field 'isAllowed' has been set.
     */
    public boolean hasIsAllowed() {
        return this._has_isAllowed;
    }
    
    /**
     * Returns whether field 'secondCardDefinitionId' has been set.
     */
    public boolean hasSecondCardDefinitionId() {
        return this._has_secondCardDefinitionId;
    }
    
    /**
     * Returns the value of field 'isAllowed'. The field 'isAllowed' has the
     * following description: Is this combination allowed or denied?
     */
    public boolean isIsAllowed() {
        // Gives the same value as getIsAllowed. Both names are kept, so callers using either one
        // keep working.
        return this._isAllowed;
    }
    
    /**
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // The reason the check failed is dropped. Call validate directly to get the
        // ValidationException.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }
    
    /**
     * Sets the value of field 'comboType'. The field 'comboType' has the
     * following description: Type of combination
     * 
     * @param comboType the value of field 'comboType'.
     */
    public void setComboType(com.obvoza.pospay.client.cardextensions
            .domain.types.CardComboEnum comboType) {
        this._comboType = comboType;
    }
    
    /**
     * Sets the value of field 'firstCardDefinitionId'. The field
     * 'firstCardDefinitionId' has the following description: 1st Card
     * Description ID
     * 
     * @param firstCardDefinitionId the value of field
     * 'firstCardDefinitionId'.
     */
    public void setFirstCardDefinitionId(int firstCardDefinitionId) {
        this._firstCardDefinitionId = firstCardDefinitionId;
        // The flag is set after the value, on every call, including when the value is 0.
        this._has_firstCardDefinitionId = true;
    }
    
    /**
     * Sets the value of field 'isAllowed'. The field 'isAllowed' has the
     * following description: Is this combination allowed or denied?
     * 
     * @param isAllowed the value of field 'isAllowed'.
     */
    public void setIsAllowed(boolean isAllowed) {
        this._isAllowed = isAllowed;
        // Setting false still marks the field present. That is how an explicit deny differs from
        // an unset rule.
        this._has_isAllowed = true;
    }
    
    /**
     * Sets the value of field 'secondCardDefinitionId'. The field
     * 'secondCardDefinitionId' has the following description: 2nd Card
     * Description ID
     * 
     * @param secondCardDefinitionId the value of field
     * 'secondCardDefinitionId'.
     */
    public void setSecondCardDefinitionId(int secondCardDefinitionId) {
        this._secondCardDefinitionId = secondCardDefinitionId;
        // The flag is set on every call, so a later deleteSecondCardDefinitionId is the only way
        // to clear it.
        this._has_secondCardDefinitionId = true;
    }
    
    /**
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        // A new Castor Validator is made on each call. It checks this object against the schema's
        // rules and throws on the first failure.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
    
}
