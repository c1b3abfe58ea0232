/*
 * Wraps an ordered, mutable list of Item objects with indexed and bulk access, plus Castor XML
 * marshalling, unmarshalling and validation. getItem(int) and setItem(int, Item) check the range
 * themselves and report the valid range [0..size-1] in their message. addItem(int, Item) and
 * removeItemAt rely on the list's own bounds check.
 */
package com.obvoza.pospay.client.items.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("serial")
public class Items implements Serializable {

	/**
	 * Starts empty and is never reassigned; ArrayList accepts null and duplicate entries.
	 */
	private List<Item> _itemList = new ArrayList<Item>();

	public Items() {
		super();
	}

	public void addItem(final Item vItem) throws IndexOutOfBoundsException {
		_itemList.add(vItem);
	}

	public void addItem(final int index, final Item vItem)
			throws IndexOutOfBoundsException {
		_itemList.add(index, vItem);
	}

	/**
	 * Both enumerateItem and iterateItem read the live list, so changing the list while iterating
	 * makes ArrayList's iterator throw ConcurrentModificationException.
	 */
	public Enumeration<? extends Item> enumerateItem() {
		return Collections.enumeration(_itemList);
	}

	public Item getItem(final int index) throws IndexOutOfBoundsException {
		if (index < 0 || index >= _itemList.size()) {
			// On an empty list every index fails, and the message shows the range as [0..-1].
			throw new IndexOutOfBoundsException("getItem: Index value '"
					+ index + "' not in range [0.." + (_itemList.size() - 1)
					+ "]");
		}
		return (Item) _itemList.get(index);
	}

	/**
	 * Returns a new array sized by toArray; changing it does not change the list, although the
	 * Item objects are shared.
	 */
	public Item[] getItem() {
		Item[] array = new Item[0];
		return (Item[]) this._itemList.toArray(array);
	}

	public int getItemCount() {
		return this._itemList.size();
	}

	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public Iterator<? extends Item> iterateItem() {
		return _itemList.iterator();
	}

	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(final org.xml.sax.ContentHandler handler)
			throws java.io.IOException,
			org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void removeAllItem() {
		_itemList.clear();
	}

	/**
	 * Item does not override equals, so this removes the first entry that is the same object and
	 * returns false if there is none.
	 */
	public boolean removeItem(final Item vItem) {
		boolean removed = _itemList.remove(vItem);
		return removed;
	}

	public Item removeItemAt(final int index) {
		Object obj = _itemList.remove(index);
		return (Item) obj;
	}

	public void setItem(final int index, final Item vItem)
			throws IndexOutOfBoundsException {
		if (index < 0 || index >= _itemList.size()) {
			throw new IndexOutOfBoundsException("setItem: Index value '"
					+ index + "' not in range [0.." + (_itemList.size() - 1)
					+ "]");
		}
		_itemList.set(index, vItem);
	}

	/**
	 * Replaces all contents; a null array throws NullPointerException after the list has already
	 * been cleared.
	 */
	public void setItem(final Item[] vItemArray) {
		_itemList.clear();
		for (int i = 0; i < vItemArray.length; i++) {
			_itemList.add(vItemArray[i]);
		}
	}

	public static Items unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		return (Items) org.exolab.castor.xml.Unmarshaller.unmarshal(
				Items.class, reader);
	}

	/**
	 * Runs Castor's Validator on the whole list object; isValid turns its ValidationException into
	 * false.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
