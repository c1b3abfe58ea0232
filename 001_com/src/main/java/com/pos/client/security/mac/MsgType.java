/*
 * Holds an XML-bound message type: an id string plus an ordered list of DataIncluded entries. The
 * list is created empty in the constructor, and every list method works on it directly. The
 * indexed get and set check bounds themselves, while add-at and remove-at rely on ArrayList's own
 * checks. marshal writes the object through Castor's Marshaller, static unmarshal builds one from
 * a Reader, and isValid reports validate's outcome as a boolean.
 */
package com.pos.client.security.mac;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

@SuppressWarnings("serial")
public class MsgType implements java.io.Serializable {
	
	private java.lang.String _msgTypeId;
	
	private List<DataIncluded> _dataIncludedList;

	public MsgType() {
		super();
		// The list is never null after construction, so the count, enumeration and array methods
		// need no null checks.
		_dataIncludedList = new ArrayList<DataIncluded>();
	}

	public void addDataIncluded(DataIncluded vDataIncluded) throws java.lang.IndexOutOfBoundsException {
		_dataIncludedList.add(vDataIncluded);
	}

	public void addDataIncluded(int index, DataIncluded vDataIncluded) throws java.lang.IndexOutOfBoundsException {
		_dataIncludedList.add(index, vDataIncluded);
	}

	public java.util.Enumeration<? extends DataIncluded> enumerateDataIncluded() {
		return Collections.enumeration(_dataIncludedList);
	}

	public DataIncluded getDataIncluded(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _dataIncludedList.size()) {
			// For an empty list the message reads range [0..-1], because size minus one is -1.
			throw new IndexOutOfBoundsException("getDataIncluded: Index value '" + index + "' not in range [0.." + (_dataIncludedList.size() - 1) + "]");
		}

		return (DataIncluded) _dataIncludedList.get(index);
	}

	public DataIncluded[] getDataIncluded() {
		// toArray fills a new array of exactly the list's size, so changing the returned array
		// does not alter the list.
		DataIncluded[] array = new DataIncluded[0];
		return (DataIncluded[]) _dataIncludedList.toArray(array);
	}

	public int getDataIncludedCount() {
		return _dataIncludedList.size();
	}

	public java.lang.String getMsgTypeId() {
		return _msgTypeId;
	}

	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			// Only ValidationException becomes false; any other exception thrown during validation
			// still propagates.
			return false;
		}
		return true;
	}

	public java.util.Iterator<? extends DataIncluded> iterateDataIncluded() {
		return _dataIncludedList.iterator();
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void removeAllDataIncluded() {
		_dataIncludedList.clear();
	}

	public boolean removeDataIncluded(DataIncluded vDataIncluded) {
		// Only the first element equal to the argument is removed; the result is false when none
		// matches.
		boolean removed = _dataIncludedList.remove(vDataIncluded);
		return removed;
	}

	public DataIncluded removeDataIncludedAt(int index) {
		// An out-of-range index throws ArrayList's own IndexOutOfBoundsException, without this
		// class's message.
		java.lang.Object obj = _dataIncludedList.remove(index);
		return (DataIncluded) obj;
	}

	public void setDataIncluded(int index, DataIncluded vDataIncluded) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _dataIncludedList.size()) {
			throw new IndexOutOfBoundsException("setDataIncluded: Index value '" + index + "' not in range [0.." + (_dataIncludedList.size() - 1) + "]");
		}

		_dataIncludedList.set(index, vDataIncluded);
	}

	public void setDataIncluded(DataIncluded[] vDataIncludedArray) {
		// Clearing first makes the array replace the contents outright; elements are copied in
		// array order, so later changes to the array don't reach the list.
		_dataIncludedList.clear();

		for (int i = 0; i < vDataIncludedArray.length; i++) {
			_dataIncludedList.add(vDataIncludedArray[i]);
		}
	}

	public void setMsgTypeId(java.lang.String msgTypeId) {
		_msgTypeId = msgTypeId;
	}

	public static MsgType unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast relies on Castor building an instance of the requested MsgType class.
		return (MsgType) Unmarshaller.unmarshal(MsgType.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
