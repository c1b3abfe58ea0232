package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class ProductGroupType.
 * 
 */
public abstract class ProductGroupType implements java.io.Serializable {

	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * Uniq group id.
	 */
	private int _productGroupId;

	/**
	 * keeps track of state for field: _productGroupId
	 */
	private boolean _has_productGroupId;

	/**
	 * Used to display correct group no to means.
	 * 
	 */
	private java.lang.String _productGroupNumber;

	/**
	 * The name of the group.
	 * 
	 */
	private java.lang.String _groupName;

	/**
	 * Flag indicating that the group contains fuel
	 */
	private boolean _isFuel;

	/**
	 * keeps track of state for field: _isFuel
	 */
	private boolean _has_isFuel;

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

	public ProductGroupType() {
		// Nothing is initialised: ids read 0, isFuel reads false and the presence flags are false
		// until a setter runs.
		super();
	}

	//-----------/
	//- Methods -/
	//-----------/

	public void deleteIsFuel() {
		// Clears only the flag; getIsFuel() still returns the last stored value, so false from the
		// getter does not mean "not set".
		this._has_isFuel = false;
	}

	public void deleteProductGroupId() {
		this._has_productGroupId = false;
	}

	public void deleteRestrictionTableId() {
		this._has_restrictionTableId = false;
	}

	/**
	 * Returns the value of field 'groupName'. The field
	 * 'groupName' has the following description: The name of the
	 * group.
	 * 
	 * @return the value of field 'GroupName'.
	 */
	public java.lang.String getGroupName() {
		return this._groupName;
	}

	/**
	 * Returns the value of field 'isFuel'. The field 'isFuel' has
	 * the following description: Flag indicating that the group
	 * contains fuel
	 * 
	 * @return the value of field 'IsFuel'.
	 */
	public boolean getIsFuel() {
		// Same value as isIsFuel(); both accessors exist and must stay in step.
		return this._isFuel;
	}

	/**
	 * Returns the value of field 'productGroupId'. The field
	 * 'productGroupId' has the following description: Uniq group
	 * id.
	 * 
	 * @return the value of field 'ProductGroupId'.
	 */
	public int getProductGroupId() {
		return this._productGroupId;
	}

	/**
	 * Returns the value of field 'productGroupNumber'. The field
	 * 'productGroupNumber' has the following description: Used
	 * to display correct group no to means.
	 * 
	 * @return the value of field 'ProductGroupNumber'.
	 */
	public java.lang.String getProductGroupNumber() {
		return this._productGroupNumber;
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
	 * Method hasIsFuel.
	 * 
	 * @return true if at least one IsFuel has been added
	 */
	public boolean hasIsFuel() {
		return this._has_isFuel;
	}

	/**
	 * Method hasProductGroupId.
	 * 
	 * @return true if at least one ProductGroupId has been added
	 */
	public boolean hasProductGroupId() {
		return this._has_productGroupId;
	}

	/**
	 * Method hasRestrictionTableId.
	 * 
	 * @return true if at least one RestrictionTableId has been
	 * added
	 */
	public boolean hasRestrictionTableId() {
		return this._has_restrictionTableId;
	}

	/**
	 * Returns the value of field 'isFuel'. The field 'isFuel' has
	 * the following description: Flag indicating that the group
	 * contains fuel
	 * 
	 * @return the value of field 'IsFuel'.
	 */
	public boolean isIsFuel() {
		// Duplicate accessor of getIsFuel(); returns false for a never-set flag, so check
		// hasIsFuel() to tell unset from false.
		return this._isFuel;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the value of field 'groupName'. The field 'groupName'
	 * has the following description: The name of the group.
	 * 
	 * @param groupName the value of field 'groupName'.
	 */
	public void setGroupName(final java.lang.String groupName) {
		this._groupName = groupName;
	}

	/**
	 * Sets the value of field 'isFuel'. The field 'isFuel' has
	 * the following description: Flag indicating that the group
	 * contains fuel
	 * 
	 * @param isFuel the value of field 'isFuel'.
	 */
	public void setIsFuel(final boolean isFuel) {
		this._isFuel = isFuel;
		// The flag turns true on every call, including setIsFuel(false).
		this._has_isFuel = true;
	}

	/**
	 * Sets the value of field 'productGroupId'. The field
	 * 'productGroupId' has the following description: Uniq group
	 * id.
	 * 
	 * @param productGroupId the value of field 'productGroupId'.
	 */
	public void setProductGroupId(final int productGroupId) {
		this._productGroupId = productGroupId;
		// Any int is accepted, including 0 and negatives; range rules, if any, come only from the
		// Castor schema.
		this._has_productGroupId = true;
	}

	/**
	 * Sets the value of field 'productGroupNumber'. The field
	 * 'productGroupNumber' has the following description: Used
	 * to display correct group no to means.
	 * 
	 * @param productGroupNumber the value of field
	 * 'productGroupNumber'.
	 */
	public void setProductGroupNumber(final java.lang.String productGroupNumber) {
		this._productGroupNumber = productGroupNumber;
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
		// Storing the id also marks it present for hasRestrictionTableId().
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
		validator.validate(this);
	}
}
