/*
 * An Item extended with restriction results: whether the item is restricted, whether its amount is
 * restricted, and the amount limit.
 */
package com.obvoza.pospay.client.dialog;

public class ItemValidated extends Item {
	
	private boolean itemRestriction;
	private boolean itemAmountRestriction;
	/**
	 * Set only by the four-argument constructor or its setter, and 0 otherwise.
	 */
	private int itemAmountRestrictionValue;

	public ItemValidated() {
		super();
	}

	/**
	 * Copies the six Item properties through the getters; the restriction fields stay false and 0
	 * until set.
	 */
	public ItemValidated(Item item) {
		super(item.getItemCode(), item.getItemGroupCode(), item.getItemUnitPrice(),
			item.getItemUnitOfMeasure(), item.getItemQuantity(), item.getItemPrice());
	}

	/**
	 * @param itemRestriction
	 * @param itemAmountRestriction
	 * @param itemAmountRestrictionValue
	 */
	public ItemValidated(boolean itemRestriction, boolean itemAmountRestriction, int itemAmountRestrictionValue, Item item) {
		// Same copy as above, then sets the three restriction fields from the arguments.
		super(item.getItemCode(), item.getItemGroupCode(), item.getItemUnitPrice(),
			item.getItemUnitOfMeasure(), item.getItemQuantity(), item.getItemPrice());
		this.itemRestriction = itemRestriction;
		this.itemAmountRestriction = itemAmountRestriction;
		this.itemAmountRestrictionValue = itemAmountRestrictionValue;
	}

	public boolean isItemAmountRestriction() {
		return itemAmountRestriction;
	}
	public void setItemAmountRestriction(boolean itemAmountRestriction) {
		this.itemAmountRestriction = itemAmountRestriction;
	}
	public int getItemAmountRestrictionValue() {
		return itemAmountRestrictionValue;
	}
	public void setItemAmountRestrictionValue(int itemAmountRestrictionValue) {
		this.itemAmountRestrictionValue = itemAmountRestrictionValue;
	}
	public boolean isItemRestriction() {
		return itemRestriction;
	}
	public void setItemRestriction(boolean itemRestriction) {
		this.itemRestriction = itemRestriction;
	}

}
