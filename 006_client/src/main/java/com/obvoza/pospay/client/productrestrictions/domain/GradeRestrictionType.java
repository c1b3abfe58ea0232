package com.obvoza.pospay.client.productrestrictions.domain;

import java.util.Iterator;

/**
 * Class GradeRestrictionType.
 * 
 */
public abstract class GradeRestrictionType implements java.io.Serializable {

	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * Unique id for this restriction.
	 */
	private long _restrictionId;

	/**
	 * keeps track of state for field: _restrictionId
	 */
	private boolean _has_restrictionId;

	/**
	 * Restriction value i.e. fuel pump no.
	 */
	private java.lang.String _restrictionValue;

	/**
	 * The GradeIds that are allowed for the given restriction.
	 */
	private java.util.List<Long> _productGroupIdList;

	/**
	 * Description used in administration GUI.
	 */
	private java.lang.String _description;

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

	public GradeRestrictionType() {
		super();
		// The list is created eagerly so every list accessor can assume it is non-null; getters
		// for an empty list return a zero-length array, not null.
		_productGroupIdList = new java.util.ArrayList<Long>();
	}

	//-----------/
	//- Methods -/
	//-----------/

	public void addProductGroupId(final long vProductGroupId) throws java.lang.IndexOutOfBoundsException {
		// Each id is boxed into a Long because the list holds objects; duplicates are kept, so the
		// same id can appear more than once.
		_productGroupIdList.add(new Long(vProductGroupId));
	}

	public void addProductGroupId(final int index, final long vProductGroupId) throws java.lang.IndexOutOfBoundsException {
		// ArrayList throws IndexOutOfBoundsException when index is below 0 or above the current
		// size; index equal to size appends.
		_productGroupIdList.add(index, new Long(vProductGroupId));
	}

	public void deleteRestrictionId() {
		// Only the presence flag is cleared; the old value stays in the field and
		// getRestrictionId() still returns it, so check hasRestrictionId() first.
		this._has_restrictionId = false;
	}

	public void deleteRestrictionTableId() {
		this._has_restrictionTableId = false;
	}

	public java.util.Enumeration<Long> enumerateProductGroupId() {
		// The enumeration reads the live list; changing the list while enumerating can fail with
		// ConcurrentModificationException on next access.
		return java.util.Collections.enumeration(_productGroupIdList);
	}

	/**
	 * Returns the value of field 'description'. The field
	 * 'description' has the following description: Description
	 * used in administration GUI.
	 * 
	 * @return the value of field 'Description'.
	 */
	public java.lang.String getDescription() {
		return this._description;
	}

	public long getProductGroupId(final int index) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index >= _productGroupIdList.size()) {
			// With an empty list the message reads "not in range [0..-1]", since the upper bound
			// is size minus one.
			throw new IndexOutOfBoundsException("getProductGroupId: Index value '" + index + "' not in range [0.." + (_productGroupIdList.size() - 1) + "]");
		}

		return ((Long) _productGroupIdList.get(index)).longValue();
	}

	/**
	 * Returns the value of field 'productGroupId'. The field
	 * 'productGroupId' has the following description: The
	 * GradeIds that are allowed for the given restriction.
	 * 
	 * @return the value of field 'ProductGroupId'.
	 */
	public long[] getProductGroupId() {
		// The size is read once and the array filled from the iterator, giving a copy; changing
		// the array does not touch the list.
		final int size = _productGroupIdList.size();
		final long[] array = new long[size];
		Iterator<Long> iter = _productGroupIdList.iterator();
		for (int index = 0; index < size; index++) {
			array[index] = ((Long) iter.next()).longValue();
		}
		return array;
	}

	/**
	 * Method getProductGroupIdCount.
	 * 
	 * @return int
	 */
	public int getProductGroupIdCount() {
		return this._productGroupIdList.size();
	}

	/**
	 * Returns the value of field 'restrictionId'. The field
	 * 'restrictionId' has the following description: Unique id
	 * for this restriction.
	 * 
	 * @return the value of field 'RestrictionId'.
	 */
	public long getRestrictionId() {
		return this._restrictionId;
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
	 * Returns the value of field 'restrictionValue'. The field
	 * 'restrictionValue' has the following description:
	 * Restriction value i.e. fuel pump no.
	 * 
	 * @return the value of field 'RestrictionValue'.
	 */
	public java.lang.String getRestrictionValue() {
		return this._restrictionValue;
	}

	/**
	 * Method hasRestrictionId.
	 * 
	 * @return true if at least one RestrictionId has been added
	 */
	public boolean hasRestrictionId() {
		return this._has_restrictionId;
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

	public java.util.Iterator<Long> iterateProductGroupId() {
		// The iterator is over the live list, so its remove() deletes from this object.
		return _productGroupIdList.iterator();
	}

	public void removeAllProductGroupId() {
		_productGroupIdList.clear();
	}

	/**
	 * 
	 * 
	 * @param vProductGroupId
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeProductGroupId(final long vProductGroupId) {
		// The argument is boxed so List.remove(Object) is called, removing the first equal id
		// only; calling remove with a bare long would not compile to the index form, but an int
		// would.
		boolean removed = _productGroupIdList.remove(new Long(vProductGroupId));
		return removed;
	}

	public long removeProductGroupIdAt(final int index) {
		// Removes by position and shifts later ids down; an out-of-range index throws from
		// ArrayList.
		java.lang.Object obj = _productGroupIdList.remove(index);
		return ((Long) obj).longValue();
	}

	/**
	 * Sets the value of field 'description'. The field
	 * 'description' has the following description: Description
	 * used in administration GUI.
	 * 
	 * @param description the value of field 'description'.
	 */
	public void setDescription(final java.lang.String description) {
		this._description = description;
	}

	public void setProductGroupId(final int index, final long vProductGroupId) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index >= _productGroupIdList.size()) {
			// Unlike add, set requires an existing slot, so index equal to size is rejected here.
			throw new IndexOutOfBoundsException("setProductGroupId: Index value '" + index + "' not in range [0.." + (_productGroupIdList.size() - 1) + "]");
		}

		_productGroupIdList.set(index, new Long(vProductGroupId));
	}

	/**
	 * The list is cleared before copying, so the array replaces all earlier ids; an empty array
	 * leaves the list empty and a null array throws after clearing.
	 */
	public void setProductGroupId(final long[] vProductGroupIdArray) {
		//-- copy array
		_productGroupIdList.clear();

		for (int i = 0; i < vProductGroupIdArray.length; i++) {
			_productGroupIdList.add(new Long(vProductGroupIdArray[i]));
		}
	}

	/**
	 * Sets the value of field 'restrictionId'. The field
	 * 'restrictionId' has the following description: Unique id
	 * for this restriction.
	 * 
	 * @param restrictionId the value of field 'restrictionId'.
	 */
	public void setRestrictionId(final long restrictionId) {
		this._restrictionId = restrictionId;
		// Setting the value also marks it present, which is what hasRestrictionId() reports.
		this._has_restrictionId = true;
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
		// Same pairing as restrictionId: the flag turns true on every set, even when the value is
		// 0.
		this._has_restrictionTableId = true;
	}

	/**
	 * Sets the value of field 'restrictionValue'. The field
	 * 'restrictionValue' has the following description:
	 * Restriction value i.e. fuel pump no.
	 * 
	 * @param restrictionValue the value of field 'restrictionValue'.
	 */
	public void setRestrictionValue(final java.lang.String restrictionValue) {
		this._restrictionValue = restrictionValue;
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
