/*
 * Mutable holder for one purchased item line: code, group code, unit price, unit of measure,
 * quantity and price. It is built either empty and filled through setters, or in one step through
 * the full constructor. Nothing is validated or derived: the price is stored as given and is never
 * computed from unit price times quantity. For example, XMLDialogUtilsTest reads unit price 1250,
 * quantity 2 and price 2500 as three independent values.
 */
package com.obvoza.pospay.client.dialog;

/**
 * One purchased item as the ECR sends it.
 * 
 */
public class Item {

	private String itemCode;
	private String itemGroupCode;
	private int itemUnitPrice;
	private String itemUnitOfMeasure;
	private int itemQuantity;
	private int itemPrice;

	/**
	 * Leaves both strings null and all three ints 0 until the setters run.
	 */
	public Item() {
		super();
	}

	/**
	 * @param itemCode
	 * @param itemGroupCode
	 * @param itemUnitPrice
	 * @param itemUnitOfMeasure
	 * @param itemQuantity
	 * @param itemPrice
	 */
	public Item(String itemCode, String itemGroupCode, int itemUnitPrice, String itemUnitOfMeasure, int itemQuantity, int itemPrice) {
		super();
		this.itemCode = itemCode;
		this.itemGroupCode = itemGroupCode;
		this.itemUnitPrice = itemUnitPrice;
		this.itemUnitOfMeasure = itemUnitOfMeasure;
		this.itemQuantity = itemQuantity;
		this.itemPrice = itemPrice;
	}

	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public String getItemGroupCode() {
		return itemGroupCode;
	}
	public void setItemGroupCode(String itemGroupCode) {
		this.itemGroupCode = itemGroupCode;
	}
	public int getItemUnitPrice() {
		return itemUnitPrice;
	}
	public void setItemUnitPrice(int itemUnitPrice) {
		this.itemUnitPrice = itemUnitPrice;
	}
	public String getItemUnitOfMeasure() {
		return itemUnitOfMeasure;
	}
	public void setItemUnitOfMeasure(String itemUnitOfMeasure) {
		this.itemUnitOfMeasure = itemUnitOfMeasure;
	}
	public int getItemQuantity() {
		return itemQuantity;
	}
	public void setItemQuantity(int itemQuantity) {
		this.itemQuantity = itemQuantity;
	}
	public int getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(int itemPrice) {
		this.itemPrice = itemPrice;
	}

}
