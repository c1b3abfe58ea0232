package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class ProductRestrictionType.
 * 
 */
public abstract class ProductRestrictionType implements java.io.Serializable {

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

	/**
	 * The GradeIds that are allowed for the given restriction.
	 */
	private java.util.List<ProductGroupAmount> _productGroupAmountList;

	//----------------/
	//- Constructors -/
	//----------------/

	public ProductRestrictionType() {
		super();
		// Eager creation keeps the list non-null, so counts and arrays are empty rather than null
		// for a new instance.
		_productGroupAmountList = new java.util.ArrayList<ProductGroupAmount>();
	}

	//-----------/
	//- Methods -/
	//-----------/

	public void addProductGroupAmount(final ProductGroupAmount vProductGroupAmount) throws java.lang.IndexOutOfBoundsException {
		// Null entries and duplicates are accepted and stored as given; the same object can appear
		// twice.
		_productGroupAmountList.add(vProductGroupAmount);
	}

	public void addProductGroupAmount(final int index, final ProductGroupAmount vProductGroupAmount) throws java.lang.IndexOutOfBoundsException {
		// Index may range from 0 to size; larger or negative values throw from ArrayList.
		_productGroupAmountList.add(index, vProductGroupAmount);
	}

	public void deleteRestrictionId() {
		this._has_restrictionId = false;
	}

	public void deleteRestrictionTableId() {
		this._has_restrictionTableId = false;
	}

	public java.util.Enumeration<? extends ProductGroupAmount> enumerateProductGroupAmount() {
		// The enumeration is backed by the live list, so concurrent edits can break it.
		return java.util.Collections.enumeration(_productGroupAmountList);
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

	public ProductGroupAmount getProductGroupAmount(final int index) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index >= _productGroupAmountList.size()) {
			// For an empty list the message shows the range as [0..-1].
			throw new IndexOutOfBoundsException("getProductGroupAmount: Index value '" + index + "' not in range [0.." + (_productGroupAmountList.size() - 1) + "]");
		}

		// The entry is returned by reference, so changes to it alter the object held in this list.
		return (ProductGroupAmount) _productGroupAmountList.get(index);
	}

	/**
	 * Returns the value of field 'productGroupAmount'. The field
	 * 'productGroupAmount' has the following description: The
	 * GradeIds that are allowed for the given restriction.
	 * 
	 * @return the value of field 'ProductGroupAmount'.
	 */
	public ProductGroupAmount[] getProductGroupAmount() {
		ProductGroupAmount[] array = new ProductGroupAmount[0];
		// toArray with a zero-length array allocates a new array of the right size; the array is a
		// copy but its elements are shared.
		return (ProductGroupAmount[]) _productGroupAmountList.toArray(array);
	}

	/**
	 * Method getProductGroupAmountCount.
	 * 
	 * @return int
	 */
	public int getProductGroupAmountCount() {
		return this._productGroupAmountList.size();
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

	public java.util.Iterator<? extends ProductGroupAmount> iterateProductGroupAmount() {
		// Iterator over the live list; its remove() deletes entries from this restriction.
		return _productGroupAmountList.iterator();
	}

	public void removeAllProductGroupAmount() {
		_productGroupAmountList.clear();
	}

	/**
	 * 
	 * 
	 * @param vProductGroupAmount
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeProductGroupAmount(final ProductGroupAmount vProductGroupAmount) {
		// Removal uses equals on ProductGroupAmount and drops only the first match.
		boolean removed = _productGroupAmountList.remove(vProductGroupAmount);
		return removed;
	}

	public ProductGroupAmount removeProductGroupAmountAt(final int index) {
		java.lang.Object obj = _productGroupAmountList.remove(index);
		return (ProductGroupAmount) obj;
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

	public void setProductGroupAmount(final int index, final ProductGroupAmount vProductGroupAmount) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index < 0 || index >= _productGroupAmountList.size()) {
			// Set only replaces an existing slot, so index equal to size is rejected even though
			// add would accept it.
			throw new IndexOutOfBoundsException("setProductGroupAmount: Index value '" + index + "' not in range [0.." + (_productGroupAmountList.size() - 1) + "]");
		}

		_productGroupAmountList.set(index, vProductGroupAmount);
	}

	/**
	 * Clears first, so the array replaces the whole list; a null array throws only after the old
	 * entries are gone.
	 */
	public void setProductGroupAmount(final ProductGroupAmount[] vProductGroupAmountArray) {
		//-- copy array
		_productGroupAmountList.clear();

		for (int i = 0; i < vProductGroupAmountArray.length; i++) {
			_productGroupAmountList.add(vProductGroupAmountArray[i]);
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
