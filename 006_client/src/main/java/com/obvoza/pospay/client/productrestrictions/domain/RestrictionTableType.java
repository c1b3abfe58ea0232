package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class RestrictionTableType.
 * 
 */
public abstract class RestrictionTableType implements java.io.Serializable {


	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/


	/**
	 * The id of the restriction table where this restriction
	 * belongs.
	 */
	private long _restrictionTableId;
	/**
	 * keeps track of state for field: _restrictionTableId
	 */
	private boolean _has_restrictionTableId;


	//----------------/
	//- Constructors -/
	//----------------/

	public RestrictionTableType() {
		super();
	}

	//-----------/
	//- Methods -/
	//-----------/

	public void deleteRestrictionTableId() {
		// Clears only the flag; the old id stays in the field and is still returned by
		// getRestrictionTableId().
		this._has_restrictionTableId = false;
	}

	/**
	 * Returns the value of field 'restrictionTableId'. The field
	 * 'restrictionTableId' has the following description: The id
	 * of the restriction table where this restriction belongs.
	 * 
	 * @return the value of field 'RestrictionTableId'.
	 */
	public long getRestrictionTableId() {
		return this._restrictionTableId;
	}

	/**
	 * Method hasRestrictionTableId.
	 * 
	 * @return true if at least one RestrictionTableId has been
	 * added
	 */
	public boolean hasRestrictionTableId() {
		// The only way to tell a set 0 from an unset id, since both read as 0 through the getter.
		return this._has_restrictionTableId;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Only ValidationException is turned into false; other exceptions from the validator
			// propagate to the caller.
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the value of field 'restrictionTableId'. The field
	 * 'restrictionTableId' has the following description: The id
	 * of the restriction table where this restriction belongs.
	 * 
	 * @param restrictionTableId the value of field
	 * 'restrictionTableId'.
	 */
	public void setRestrictionTableId(final long restrictionTableId) {
		this._restrictionTableId = restrictionTableId;
		// The flag is set together with the value, so any call, even with 0, counts as present.
		this._has_restrictionTableId = true;
	}

	/**
	 * Method validate.
	 * 
	 * @throws org.exolab.castor.xml.ValidationException if this
	 * object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// A new Validator is built each call, so validating holds no state between calls.
		validator.validate(this);
	}

}
