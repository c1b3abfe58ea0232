package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Card Extension
 */
@SuppressWarnings("serial")
public abstract class CardExtensionType implements java.io.Serializable {
    /**
     * Extension ID
     */
    private int _extensionId;

    /**
     * keeps track of state for field: _extensionId
     */
    private boolean _has_extensionId;

    /**
     * Iss PPP
     */
    private int _issPPP;

    /**
     * keeps track of state for field: _issPPP
     */
    private boolean _has_issPPP;

    /**
     * description
     */
    private java.lang.String _description;

    /**
     * if assigned then the merchant has to have the
     * same
     */
    private int _merchantId;

    /**
     * keeps track of state for field: _merchantId
     */
    private boolean _has_merchantId;

    /**
     * if assigned then the corresponding terminal
     * has to have the same
     */
    private int _terminalId;

    /**
     * keeps track of state for field: _terminalId
     */
    private boolean _has_terminalId;

    /**
     * Recognition Method ID
     */
    private int _recognitionMethodId;

    /**
     * keeps track of state for field: _recognitionMethodId
     */
    private boolean _has_recognitionMethodId;

    
    /**
     * Clears only the presence flag. The old value stays and getExtensionId still returns it.
     */
    public void deleteExtensionId() {
        this._has_extensionId= false;
    }

    
    /**
     * Clears only the presence flag. The old value stays and getIssPPP still returns it.
     */
    public void deleteIssPPP() {
        this._has_issPPP= false;
    }

    
    /**
     * Clears only the presence flag. Code that checks hasMerchantId then treats the extension as
     * not tied to a merchant, while getMerchantId still returns the old number.
     */
    public void deleteMerchantId() {
        this._has_merchantId= false;
    }

    
    /**
     * Clears only the presence flag. The old value stays and getRecognitionMethodId still returns
     * it.
     */
    public void deleteRecognitionMethodId() {
        this._has_recognitionMethodId= false;
    }

    
    /**
     * Clears only the presence flag. Code that checks hasTerminalId then treats the extension as
     * not tied to a terminal, while getTerminalId still returns the old number.
     */
    public void deleteTerminalId() {
        this._has_terminalId= false;
    }
    
    /**
     * Returns the value of field 'description'. The field
     * 'description' has the following description: description
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription() {
        // May be null. Description has no presence flag, so null is the only sign it is unset.
        return this._description;
    }
    
    /**
     * Returns the value of field 'extensionId'. The field
     * 'extensionId' has the following description: Extension ID
     * 
     * @return the value of field 'ExtensionId'.
     */
    public int getExtensionId() {
        return this._extensionId;
    }
    
    /**
     * Returns the value of field 'issPPP'. The field 'issPPP' has
     * the following description: Iss PPP
     * 
     * @return the value of field 'IssPPP'.
     */
    public int getIssPPP() {
        return this._issPPP;
    }
    
    /**
     * Returns the value of field 'merchantId'. The field
     * 'merchantId' has the following description: if assigned then
     * the merchant has to have the
     * 			same
     * 
     * @return the value of field 'MerchantId'.
     */
    public int getMerchantId() {
        // Returns 0 when unassigned. Whether a merchant must match is decided by hasMerchantId,
        // not by this value, since 0 can also be a set value.
        return this._merchantId;
    }
    
    /**
     * Returns the value of field 'recognitionMethodId'. The field
     * 'recognitionMethodId' has the following description:
     * Recognition Method ID
     * 
     * @return the value of field 'RecognitionMethodId'.
     */
    public int getRecognitionMethodId() {
        return this._recognitionMethodId;
    }
    
    /**
     * Returns the value of field 'terminalId'. The field
     * 'terminalId' has the following description: if assigned then
     * the corresponding terminal
     * 			has to have the same
     * 
     * @return the value of field 'TerminalId'.
     */
    public int getTerminalId() {
        // Returns 0 when unassigned. Whether a terminal must match is decided by hasTerminalId,
        // not by this value.
        return this._terminalId;
    }
    
    /**
     * Returns whether field 'extensionId' has been set.
     */
    public boolean hasExtensionId() {
        return this._has_extensionId;
    }
    
    /**
     * Returns whether field 'issPPP' has been set.
     */
    public boolean hasIssPPP() {
        return this._has_issPPP;
    }
    
    /**
     * Returns whether field 'merchantId' has been set.
     */
    public boolean hasMerchantId() {
        // True means the comment's "if assigned" applies: the merchant must match getMerchantId.
        return this._has_merchantId;
    }
    
    /**
     * Returns whether field 'recognitionMethodId' has been set.
     */
    public boolean hasRecognitionMethodId() {
        return this._has_recognitionMethodId;
    }
    
    /**
     * Returns whether field 'terminalId' has been set.
     */
    public boolean hasTerminalId() {
        // True means the comment's "if assigned" applies: the terminal must match getTerminalId.
        return this._has_terminalId;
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
     * Sets the value of field 'description'. The field
     * 'description' has the following description: description
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(java.lang.String description) {
        // No flag is set here. Passing null returns description to its unset state.
        this._description = description;
    }
    
    /**
     * Sets the value of field 'extensionId'. The field
     * 'extensionId' has the following description: Extension ID
     * 
     * @param extensionId the value of field 'extensionId'.
     */
    public void setExtensionId(int extensionId) {
        this._extensionId = extensionId;
        this._has_extensionId = true;
    }
    
    /**
     * Sets the value of field 'issPPP'. The field 'issPPP' has the
     * following description: Iss PPP
     * 
     * @param issPPP the value of field 'issPPP'.
     */
    public void setIssPPP(int issPPP) {
        this._issPPP = issPPP;
        this._has_issPPP = true;
    }
    
    /**
     * Sets the value of field 'merchantId'. The field
     * 'merchantId' has the following description: if assigned then
     * the merchant has to have the
     * 			same
     * 
     * @param merchantId the value of field 'merchantId'.
     */
    public void setMerchantId(int merchantId) {
        this._merchantId = merchantId;
        // Marked as assigned even for 0, so setting 0 makes 0 the merchant that must match.
        this._has_merchantId = true;
    }
    
    /**
     * Sets the value of field 'recognitionMethodId'. The field
     * 'recognitionMethodId' has the following description:
     * Recognition Method ID
     * 
     * @param recognitionMethodId the value of field
     * 'recognitionMethodId'.
     */
    public void setRecognitionMethodId(int recognitionMethodId) {
        this._recognitionMethodId = recognitionMethodId;
        this._has_recognitionMethodId = true;
    }
    
    /**
     * Sets the value of field 'terminalId'. The field 'terminalId'
     * has the following description: if assigned then the
     * corresponding terminal
     * 			has to have the same
     * 
     * @param terminalId the value of field 'terminalId'.
     */
    public void setTerminalId(int terminalId) {
        this._terminalId = terminalId;
        // Marked as assigned even for 0, so setting 0 makes 0 the terminal that must match.
        this._has_terminalId = true;
    }
    
    /**
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        // A new Castor Validator is made on each call and checks this object against the schema's
        // rules. It throws on the first failure.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
    
}
