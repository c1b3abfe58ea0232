/*
 * Holds one sale item's code, group code, unit of measure, and integer unit price, quantity and
 * total price, and binds it to XML with Castor's Marshaller, Unmarshaller and Validator. Each int
 * field has a _has_ flag that its setter sets and its delete method clears, so an unset value can
 * be told apart from 0.
 */
package com.obvoza.pospay.client.items.domain;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Item implements Serializable {
	private java.lang.String _itemCode;

	private java.lang.String _itemGroupCode;

	private int _itemUnitPrice;

	/**
	 * True only after setItemUnitPrice; read through hasItemUnitPrice.
	 */
	private boolean _has_itemUnitPrice;

	private java.lang.String _itemUnitOfMeasure;

	private int _itemQuantity;

	private boolean _has_itemQuantity;

	private int _itemPrice;

	private boolean _has_itemPrice;

	public Item() {
		super();
	}

	/**
	 * Clears only the flag; getItemPrice still returns the last stored value.
	 */
	public void deleteItemPrice() {
		this._has_itemPrice = false;
	}

	public void deleteItemQuantity() {
		this._has_itemQuantity = false;
	}

	public void deleteItemUnitPrice() {
		this._has_itemUnitPrice = false;
	}

	public java.lang.String getItemCode() {
		return this._itemCode;
	}

	public java.lang.String getItemGroupCode() {
		return this._itemGroupCode;
	}

	public int getItemPrice() {
		return this._itemPrice;
	}

	public int getItemQuantity() {
		return this._itemQuantity;
	}

	public java.lang.String getItemUnitOfMeasure() {
		return this._itemUnitOfMeasure;
	}

	public int getItemUnitPrice() {
		return this._itemUnitPrice;
	}

	public boolean hasItemPrice() {
		return this._has_itemPrice;
	}

	public boolean hasItemQuantity() {
		return this._has_itemQuantity;
	}

	public boolean hasItemUnitPrice() {
		return this._has_itemUnitPrice;
	}

	/**
	 * True when validate throws no ValidationException; any other exception propagates to the
	 * caller.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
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

	public void setItemCode(final java.lang.String itemCode) {
		this._itemCode = itemCode;
	}

	public void setItemGroupCode(final java.lang.String itemGroupCode) {
		this._itemGroupCode = itemGroupCode;
	}

	/**
	 * Setting any value, including 0, marks the price as present.
	 */
	public void setItemPrice(final int itemPrice) {
		this._itemPrice = itemPrice;
		this._has_itemPrice = true;
	}

	public void setItemQuantity(final int itemQuantity) {
		this._itemQuantity = itemQuantity;
		this._has_itemQuantity = true;
	}

	public void setItemUnitOfMeasure(final java.lang.String itemUnitOfMeasure) {
		this._itemUnitOfMeasure = itemUnitOfMeasure;
	}

	public void setItemUnitPrice(final int itemUnitPrice) {
		this._itemUnitPrice = itemUnitPrice;
		this._has_itemUnitPrice = true;
	}

	/**
	 * Reads XML into a new Item; the cast relies on Castor returning an instance of the class it
	 * was asked for.
	 */
	public static Item unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		return (Item) org.exolab.castor.xml.Unmarshaller.unmarshal(Item.class,
				reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
