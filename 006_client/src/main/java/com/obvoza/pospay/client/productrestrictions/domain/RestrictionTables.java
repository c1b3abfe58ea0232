package com.obvoza.pospay.client.productrestrictions.domain;

/**
 * Class RestrictionTables.
 */
public class RestrictionTables implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _restrictionTableList
	 */
	private java.util.List<RestrictionTable> _restrictionTableList;

	/**
	 * Field _productGroupList
	 */
	private java.util.List<ProductGroup> _productGroupList;

	/**
	 * Field _productRestrictionList
	 */
	private java.util.List<ProductRestriction> _productRestrictionList;

	/**
	 * Field _gradeRestrictionList
	 */
	private java.util.List<GradeRestriction> _gradeRestrictionList;

	// ----------------/
	// - Constructors -
	// ----------------/

	public RestrictionTables() {
		// Each of the four lists starts empty, never null, so counts return 0, array getters
		// return zero-length arrays and iterators are empty before anything is added.
		super();
		_restrictionTableList = new java.util.ArrayList<RestrictionTable>();
		_productGroupList = new java.util.ArrayList<ProductGroup>();
		_productRestrictionList = new java.util.ArrayList<ProductRestriction>();
		_gradeRestrictionList = new java.util.ArrayList<GradeRestriction>();
	}

	// -----------/
	// - Methods -
	// -----------/

	public void addGradeRestriction(final GradeRestriction vGradeRestriction)
			throws java.lang.IndexOutOfBoundsException {
		// Appends to the end of the list. A null element is accepted here, because no check is
		// made before adding.
		_gradeRestrictionList.add(vGradeRestriction);
	}

	/**
	 * Inserts at index and shifts later elements up by one; index may equal the current size to
	 * append, and anything outside 0..size throws IndexOutOfBoundsException from the list.
	 */
	public void addGradeRestriction(final int index,
			final GradeRestriction vGradeRestriction)
			throws java.lang.IndexOutOfBoundsException {
		_gradeRestrictionList.add(index, vGradeRestriction);
	}

	/**
	 * Appends to the end; list order is the order the groups are marshalled in, so insertion order
	 * matters.
	 */
	public void addProductGroup(final ProductGroup vProductGroup)
			throws java.lang.IndexOutOfBoundsException {
		_productGroupList.add(vProductGroup);
	}

	/**
	 * Index may be 0..size inclusive; for example with 3 groups, index 3 appends and index 4
	 * throws.
	 */
	public void addProductGroup(final int index,
			final ProductGroup vProductGroup)
			throws java.lang.IndexOutOfBoundsException {
		_productGroupList.add(index, vProductGroup);
	}

	/**
	 * Appends without checking for duplicates, so the same restriction may appear more than once.
	 */
	public void addProductRestriction(
			final ProductRestriction vProductRestriction)
			throws java.lang.IndexOutOfBoundsException {
		_productRestrictionList.add(vProductRestriction);
	}

	/**
	 * Same range rule as the other indexed adds: 0..size inclusive, otherwise
	 * IndexOutOfBoundsException.
	 */
	public void addProductRestriction(final int index,
			final ProductRestriction vProductRestriction)
			throws java.lang.IndexOutOfBoundsException {
		_productRestrictionList.add(index, vProductRestriction);
	}

	/**
	 * Appends to the end of the table list; duplicates and nulls are not rejected.
	 */
	public void addRestrictionTable(final RestrictionTable vRestrictionTable)
			throws java.lang.IndexOutOfBoundsException {
		_restrictionTableList.add(vRestrictionTable);
	}

	/**
	 * Inserts at index, shifting later tables; index must lie in 0..size.
	 */
	public void addRestrictionTable(final int index,
			final RestrictionTable vRestrictionTable)
			throws java.lang.IndexOutOfBoundsException {
		_restrictionTableList.add(index, vRestrictionTable);
	}

	/**
	 * Method enumerateGradeRestriction.
	 * 
	 * @return an Enumeration over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.GradeRestriction elements
	 */
	public java.util.Enumeration<? extends GradeRestriction> enumerateGradeRestriction() {
		// The enumeration reads the live list, so adding or removing elements while it is in use
		// can make later reads fail.
		return java.util.Collections.enumeration(_gradeRestrictionList);
	}

	/**
	 * Method enumerateProductGroup.
	 * 
	 * @return an Enumeration over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.ProductGroup elements
	 */
	public java.util.Enumeration<? extends ProductGroup> enumerateProductGroup() {
		return java.util.Collections.enumeration(_productGroupList);
	}

	/**
	 * Method enumerateProductRestriction.
	 * 
	 * @return an Enumeration over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.ProductRestriction elements
	 */
	public java.util.Enumeration<? extends ProductRestriction> enumerateProductRestriction() {
		return java.util.Collections.enumeration(_productRestrictionList);
	}

	/**
	 * Method enumerateRestrictionTable.
	 * 
	 * @return an Enumeration over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.RestrictionTable elements
	 */
	public java.util.Enumeration<? extends RestrictionTable> enumerateRestrictionTable() {
		return java.util.Collections.enumeration(_restrictionTableList);
	}

	/**
	 * Method getGradeRestriction.
	 * 
	 * @param index
	 * @return the value of the GradeRestriction at the given index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds
	 *             of the collection
	 */
	public GradeRestriction getGradeRestriction(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _gradeRestrictionList.size())) {
			// On an empty list the message shows the range as [0..-1], because size minus one is
			// -1.
			throw new IndexOutOfBoundsException(
					"getGradeRestriction: Index value '" + index
							+ "' not in range [0.."
							+ (_gradeRestrictionList.size() - 1) + "]");
		}

		return _gradeRestrictionList.get(index);
	}

	/**
	 * Method getGradeRestriction.Returns the contents of the
	 * collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public GradeRestriction[] getGradeRestriction() {
		// A zero-length array is passed only to fix the runtime type; toArray allocates a
		// correctly sized array, and changes to the returned array do not alter the list.
		final GradeRestriction[] array = new GradeRestriction[0];
		return (GradeRestriction[]) _gradeRestrictionList.toArray(array);
	}

	/**
	 * Method getGradeRestrictionCount.
	 * 
	 * @return the size of this collection
	 */
	public int getGradeRestrictionCount() {
		return _gradeRestrictionList.size();
	}

	/**
	 * Method getProductGroup.
	 * 
	 * @param index
	 * @return the value of the ProductGroup at the given index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds
	 *             of the collection
	 */
	public ProductGroup getProductGroup(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _productGroupList.size())) {
			// The upper bound shown is size minus one; for example, 4 groups give [0..3].
			throw new IndexOutOfBoundsException(
					"getProductGroup: Index value '" + index
							+ "' not in range [0.."
							+ (_productGroupList.size() - 1) + "]");
		}

		return _productGroupList.get(index);
	}

	/**
	 * Method getProductGroup.Returns the contents of the
	 * collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public ProductGroup[] getProductGroup() {
		// Returns a fresh array; an empty list gives a zero-length array, not null.
		final ProductGroup[] array = new ProductGroup[0];
		return (ProductGroup[]) _productGroupList.toArray(array);
	}

	/**
	 * Method getProductGroupCount.
	 * 
	 * @return the size of this collection
	 */
	public int getProductGroupCount() {
		return _productGroupList.size();
	}

	/**
	 * Method getProductRestriction.
	 * 
	 * @param index
	 * @return the value of the ProductRestriction at the
	 *         given index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds
	 *             of the collection
	 */
	public ProductRestriction getProductRestriction(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _productRestrictionList.size())) {
			// Both negative indexes and indexes at or past size are rejected here, before the list
			// is touched.
			throw new IndexOutOfBoundsException(
					"getProductRestriction: Index value '" + index
							+ "' not in range [0.."
							+ (_productRestrictionList.size() - 1) + "]");
		}

		return _productRestrictionList.get(index);
	}

	/**
	 * Method getProductRestriction.Returns the contents of the
	 * collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public ProductRestriction[] getProductRestriction() {
		// The cast is safe because the array passed in is already of the element type.
		final ProductRestriction[] array = new ProductRestriction[0];
		return (ProductRestriction[]) _productRestrictionList.toArray(array);
	}

	/**
	 * Method getProductRestrictionCount.
	 * 
	 * @return the size of this collection
	 */
	public int getProductRestrictionCount() {
		return _productRestrictionList.size();
	}

	/**
	 * Method getRestrictionTable.
	 * 
	 * @param index
	 * @return the value of the RestrictionTable at the given
	 *         index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds
	 *             of the collection
	 */
	public RestrictionTable getRestrictionTable(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _restrictionTableList.size())) {
			// Checked explicitly so the exception message names this method and the valid range.
			throw new IndexOutOfBoundsException(
					"getRestrictionTable: Index value '" + index
							+ "' not in range [0.."
							+ (_restrictionTableList.size() - 1) + "]");
		}

		return _restrictionTableList.get(index);
	}

	/**
	 * Method getRestrictionTable.Returns the contents of the
	 * collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public RestrictionTable[] getRestrictionTable() {
		// Returns a fresh array each call; callers editing it do not change this object.
		final RestrictionTable[] array = new RestrictionTable[0];
		return (RestrictionTable[]) _restrictionTableList.toArray(array);
	}

	/**
	 * Method getRestrictionTableCount.
	 * 
	 * @return the size of this collection
	 */
	public int getRestrictionTableCount() {
		return _restrictionTableList.size();
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the
	 *         schema
	 */
	public boolean isValid() {
		// Any schema violation is reported as false instead of an exception; a caller that needs
		// the reason must call validate directly.
		try {
			validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method iterateGradeRestriction.
	 * 
	 * @return an Iterator over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.GradeRestriction elements
	 */
	public java.util.Iterator<? extends GradeRestriction> iterateGradeRestriction() {
		// The iterator is the list's own, so its remove changes this object and concurrent edits
		// make it fail fast.
		return _gradeRestrictionList.iterator();
	}

	/**
	 * Method iterateProductGroup.
	 * 
	 * @return an Iterator over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.ProductGroup elements
	 */
	public java.util.Iterator<? extends ProductGroup> iterateProductGroup() {
		return _productGroupList.iterator();
	}

	/**
	 * Method iterateProductRestriction.
	 * 
	 * @return an Iterator over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.ProductRestriction elements
	 */
	public java.util.Iterator<? extends ProductRestriction> iterateProductRestriction() {
		return _productRestrictionList.iterator();
	}

	/**
	 * Method iterateRestrictionTable.
	 * 
	 * @return an Iterator over all
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.RestrictionTable elements
	 */
	public java.util.Iterator<? extends RestrictionTable> iterateRestrictionTable() {
		return _restrictionTableList.iterator();
	}

	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Marshalling validates first, so an invalid object throws ValidationException and nothing
		// valid is written.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(final org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Writes SAX events to the handler instead of characters; the same validation applies.
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Method removeAllGradeRestriction.
	 */
	public void removeAllGradeRestriction() {
		// Leaves an empty list, never null, so later adds still work.
		_gradeRestrictionList.clear();
	}

	/**
	 * Method removeAllProductGroup.
	 */
	public void removeAllProductGroup() {
		_productGroupList.clear();
	}

	/**
	 * Method removeAllProductRestriction.
	 */
	public void removeAllProductRestriction() {
		_productRestrictionList.clear();
	}

	/**
	 * Method removeAllRestrictionTable.
	 */
	public void removeAllRestrictionTable() {
		_restrictionTableList.clear();
	}

	/**
	 * Method removeGradeRestriction.
	 * 
	 * @param vGradeRestriction
	 * @return true if the object was removed from the
	 *         collection.
	 */
	public boolean removeGradeRestriction(final GradeRestriction vGradeRestriction) {
		// Removes only the first element equal to the argument; returns false when none matches.
		final boolean removed = _gradeRestrictionList.remove(vGradeRestriction);
		return removed;
	}

	/**
	 * Method removeGradeRestrictionAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public GradeRestriction removeGradeRestrictionAt(final int index) {
		// No explicit bounds check here; an out-of-range index throws from the list itself, with
		// its own message.
		final java.lang.Object obj = _gradeRestrictionList.remove(index);
		return (GradeRestriction) obj;
	}

	/**
	 * Method removeProductGroup.
	 * 
	 * @param vProductGroup
	 * @return true if the object was removed from the
	 *         collection.
	 */
	public boolean removeProductGroup(final ProductGroup vProductGroup) {
		// Only the first equal group is removed if duplicates exist.
		final boolean removed = _productGroupList.remove(vProductGroup);
		return removed;
	}

	/**
	 * Method removeProductGroupAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public ProductGroup removeProductGroupAt(final int index) {
		// Later elements shift down by one, so indexes held by callers may no longer match.
		final java.lang.Object obj = _productGroupList.remove(index);
		return (ProductGroup) obj;
	}

	/**
	 * Method removeProductRestriction.
	 * 
	 * @param vProductRestriction
	 * @return true if the object was removed from the
	 *         collection.
	 */
	public boolean removeProductRestriction(
			final ProductRestriction vProductRestriction) {
		// Equality is decided by the element's equals method.
		final boolean removed = _productRestrictionList
				.remove(vProductRestriction);
		return removed;
	}

	/**
	 * Method removeProductRestrictionAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public ProductRestriction removeProductRestrictionAt(final int index) {
		// Returns the removed element; later indexes shift down.
		final java.lang.Object obj = _productRestrictionList.remove(index);
		return (ProductRestriction) obj;
	}

	/**
	 * Method removeRestrictionTable.
	 * 
	 * @param vRestrictionTable
	 * @return true if the object was removed from the
	 *         collection.
	 */
	public boolean removeRestrictionTable(
			final RestrictionTable vRestrictionTable) {
		// Returns false and leaves the list unchanged when the table is absent.
		final boolean removed = _restrictionTableList.remove(vRestrictionTable);
		return removed;
	}

	/**
	 * Method removeRestrictionTableAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public RestrictionTable removeRestrictionTableAt(final int index) {
		// Out-of-range indexes throw from the list, not from an explicit check.
		final java.lang.Object obj = _restrictionTableList.remove(index);
		return (RestrictionTable) obj;
	}

	/**
	 * Replaces an existing element only; unlike add, index equal to size is rejected, so this
	 * cannot grow the list.
	 */
	public void setGradeRestriction(final int index,
			final GradeRestriction vGradeRestriction)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _gradeRestrictionList.size())) {
			// Message reports the valid range as 0 through size minus one.
			throw new IndexOutOfBoundsException(
					"setGradeRestriction: Index value '" + index
							+ "' not in range [0.."
							+ (_gradeRestrictionList.size() - 1) + "]");
		}

		_gradeRestrictionList.set(index, vGradeRestriction);
	}

	/**
	 * The list is cleared before copying, so a null array throws after the old contents are
	 * already gone. The array itself is not retained.
	 */
	public void setGradeRestriction(final GradeRestriction[] vGradeRestrictionArray) {
		// -- copy array to list
		_gradeRestrictionList.clear();
		for (int i = 0; i < vGradeRestrictionArray.length; i++) {
			_gradeRestrictionList.add(vGradeRestrictionArray[i]);
		}
	}

	/**
	 * Replacement only; index must be 0..size-1.
	 */
	public void setProductGroup(final int index,
			final ProductGroup vProductGroup)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _productGroupList.size())) {
			throw new IndexOutOfBoundsException(
					"setProductGroup: Index value '" + index
							+ "' not in range [0.."
							+ (_productGroupList.size() - 1) + "]");
		}

		_productGroupList.set(index, vProductGroup);
	}

	/**
	 * Replaces all groups with the array's elements in array order; an empty array leaves the list
	 * empty.
	 */
	public void setProductGroup(final ProductGroup[] vProductGroupArray) {
		// -- copy array to list
		_productGroupList.clear();
		for (int i = 0; i < vProductGroupArray.length; i++) {
			_productGroupList.add(vProductGroupArray[i]);
		}
	}

	/**
	 * Indexes 0..size-1 only; an empty list rejects every index.
	 */
	public void setProductRestriction(final int index,
			final ProductRestriction vProductRestriction)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _productRestrictionList.size())) {
			throw new IndexOutOfBoundsException(
					"setProductRestriction: Index value '" + index
							+ "' not in range [0.."
							+ (_productRestrictionList.size() - 1) + "]");
		}

		_productRestrictionList.set(index, vProductRestriction);
	}

	/**
	 * Clears first, so a failure partway leaves the list partly filled.
	 */
	public void setProductRestriction(final ProductRestriction[] vProductRestrictionArray) {
		// -- copy array to list
		_productRestrictionList.clear();
		for (int i = 0; i < vProductRestrictionArray.length; i++) {
			_productRestrictionList.add(vProductRestrictionArray[i]);
		}
	}

	/**
	 * Replaces in place without shifting other tables.
	 */
	public void setRestrictionTable(final int index,
			final RestrictionTable vRestrictionTable)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= _restrictionTableList.size())) {
			throw new IndexOutOfBoundsException(
					"setRestrictionTable: Index value '" + index
							+ "' not in range [0.."
							+ (_restrictionTableList.size() - 1) + "]");
		}

		_restrictionTableList.set(index, vRestrictionTable);
	}

	/**
	 * Copies element by element; later edits to the array do not affect this list.
	 */
	public void setRestrictionTable(final RestrictionTable[] vRestrictionTableArray) {
		// -- copy array to list
		_restrictionTableList.clear();
		for (int i = 0; i < vRestrictionTableArray.length; i++) {
			_restrictionTableList.add(vRestrictionTableArray[i]);
		}
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled
	 *         com.obvoza.pospay.client.productrestrictions
	 *         .domain.RestrictionTables
	 */
	public static com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables unmarshal(
			final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The cast holds because Castor is asked for exactly this class; malformed XML raises
		// MarshalException and schema errors raise ValidationException.
		return (com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables.class,
						reader);
	}

	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance
	 *             according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is built per call; it checks this object against its Castor descriptor.
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
