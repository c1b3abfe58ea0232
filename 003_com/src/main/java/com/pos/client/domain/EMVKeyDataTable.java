package com.pos.client.domain;

/**
 * Class EMVKeyDataTable.
 * 
 */
public class EMVKeyDataTable implements java.io.Serializable {

	/**
	 * Field _EMVKeyDataList
	 */
	private java.util.List _EMVKeyDataList;

	/**
	 * Starts with an empty list, so the count methods and the array getter never see null.
	 */
	public EMVKeyDataTable() {
		super();
		_EMVKeyDataList = new java.util.ArrayList();
	}

	/**
	 * 
	 * 
	 * @param vEMVKeyData
	 */
	public void addEMVKeyData(final com.pos.client.domain.EMVKeyData vEMVKeyData)
			throws java.lang.IndexOutOfBoundsException {
		// Null and duplicate entries are accepted, since ArrayList allows both.
		this._EMVKeyDataList.add(vEMVKeyData);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vEMVKeyData
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void addEMVKeyData(final int index, final com.pos.client.domain.EMVKeyData vEMVKeyData)
			throws java.lang.IndexOutOfBoundsException {
		// An index equal to the size appends, and anything beyond that throws from the list
		// itself.
		this._EMVKeyDataList.add(index, vEMVKeyData);
	}

	/**
	 * Method enumerateEMVKeyData.
	 * 
	 * @return an Enumeration over all possible elements of this
	 * collection
	 */
	public java.util.Enumeration enumerateEMVKeyData() {
		// The enumeration is a live view over the backing list; changing the table while it is
		// being walked can fail or give mixed results.
		return java.util.Collections.enumeration(this._EMVKeyDataList);
	}

	/**
	 * Method getEMVKeyData.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 * @return the value of the
	 * com.pos.client.domain.EMVKeyData at the given index
	 */
	public com.pos.client.domain.EMVKeyData getEMVKeyData(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._EMVKeyDataList.size()) {
			// For an empty table the message reads "[0..-1]" because the upper bound is size minus
			// one.
			throw new IndexOutOfBoundsException("getEMVKeyData: Index value '" + index
					+ "' not in range [0.." + (this._EMVKeyDataList.size() - 1) + "]");
		}

		// The list is untyped, so the cast can fail only if something other than EMVKeyData got
		// into it through a raw path.
		return (com.pos.client.domain.EMVKeyData) _EMVKeyDataList.get(index);
	}

	/**
	 * Method getEMVKeyData.Returns the contents of the collection in an
	 * Array.
	 * 
	 * @return this collection as an Array
	 */
	public com.pos.client.domain.EMVKeyData[] getEMVKeyData() {
		// A zero-length array lets toArray allocate one of exactly the right size, so the result
		// never has trailing nulls and can be changed without touching the table.
		com.pos.client.domain.EMVKeyData[] array = new com.pos.client.domain.EMVKeyData[0];
		return (com.pos.client.domain.EMVKeyData[]) this._EMVKeyDataList.toArray(array);
	}

	/**
	 * Method getEMVKeyDataCount.
	 * 
	 * @return the size of this collection
	 */
	public int getEMVKeyDataCount() {
		return this._EMVKeyDataList.size();
	}

	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method iterateEMVKeyData.
	 * 
	 * @return an Iterator over all possible elements in this
	 * collection
	 */
	public java.util.Iterator iterateEMVKeyData() {
		// The iterator removes from the backing list itself, so callers can change the table
		// through it.
		return this._EMVKeyDataList.iterator();
	}

	/**
	 * 
	 * 
	 * @param out
	 * @throws org.exolab.castor.xml.MarshalException when
	 * objects within the collection cannot be converted to the
	 * xml representation.
	 * @throws org.exolab.castor.xml.ValidationException when
	 * objects within the collection are not valid according to
	 * the xml schema.
	 */
	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}
	
	/**
	 * 
	 * 
	 * @param handler
	 * @throws java.io.IOException if an IOException occurs during
	 * marshaling
	 * @throws org.exolab.castor.xml.MarshalException when
	 * objects within the collection cannot be converted to the
	 * xml representation.
	 * @throws org.exolab.castor.xml.ValidationException when
	 * objects within the collection are not valid according to
	 * the xml schema.
	 */
	public void marshal(final org.xml.sax.ContentHandler handler)
			throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	
	/**
	 * Method removeAllEMVKeyData.
	 */
	public void removeAllEMVKeyData() {
		this._EMVKeyDataList.clear();
	}

	/**
	 * Method removeEMVKeyData.
	 * 
	 * @param vEMVKeyData
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeEMVKeyData(
			final com.pos.client.domain.EMVKeyData vEMVKeyData) {
		// Uses equals, and EMVKeyData does not override it, so only the same instance is matched;
		// only the first match is removed.
		boolean removed = _EMVKeyDataList.remove(vEMVKeyData);
		return removed;
	}

	/**
	 * Method removeEMVKeyDataAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public com.pos.client.domain.EMVKeyData removeEMVKeyDataAt(final int index) {
		// Unlike get and set, there is no explicit check here, so a bad index throws the list's
		// own IndexOutOfBoundsException with its message.
		java.lang.Object obj = this._EMVKeyDataList.remove(index);
		return (com.pos.client.domain.EMVKeyData) obj;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vEMVKeyData
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void setEMVKeyData(final int index,
			final com.pos.client.domain.EMVKeyData vEMVKeyData)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._EMVKeyDataList.size()) {
			// The bounds are checked before writing, so set cannot grow the list; use
			// addEMVKeyData to extend it.
			throw new IndexOutOfBoundsException("setEMVKeyData: Index value '" + index + "' not in range [0.."
				+ (this._EMVKeyDataList.size() - 1) + "]");
		}

		this._EMVKeyDataList.set(index, vEMVKeyData);
	}

	/**
	 * 
	 * 
	 * @param vEMVKeyDataArray
	 */
	public void setEMVKeyData(final com.pos.client.domain.EMVKeyData[] vEMVKeyDataArray) {
		// -- copy array
		_EMVKeyDataList.clear();

		// The old contents are cleared first, so a null array throws after the table has already
		// been emptied. The elements are copied one by one, so later changes to the array do not
		// reach the table.
		for (int i = 0; i < vEMVKeyDataArray.length; i++) {
			this._EMVKeyDataList.add(vEMVKeyDataArray[i]);
		}
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException if object is
	 * null or if any SAXException is thrown during marshaling
	 * @throws org.exolab.castor.xml.ValidationException if this
	 * object is an invalid instance according to the schema
	 * @return the unmarshaled
	 * com.pos.client.domain.EMVKeyDataTable
	 */
	public static com.pos.client.domain.EMVKeyDataTable unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (com.pos.client.domain.EMVKeyDataTable) org.exolab.castor.xml.Unmarshaller.unmarshal(
				com.pos.client.domain.EMVKeyDataTable.class, reader);
	}

	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException if this
	 * object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
