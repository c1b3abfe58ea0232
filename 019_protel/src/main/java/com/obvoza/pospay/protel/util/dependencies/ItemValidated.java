/*
 * Extends a dialog Item with three restriction fields: a restriction flag, an amount-restriction
 * flag and the amount limit value. Both copy constructors rebuild the base part from the source
 * item's six getters.
 */
package com.obvoza.pospay.protel.util.dependencies;

import com.obvoza.pospay.client.dialog.Item;

public class ItemValidated extends Item
{
	private boolean itemRestriction;
	private boolean itemAmountRestriction;
	private int itemAmountRestrictionValue;
	
	/**
	 * Leaves every field at its Java default, so both flags are false and the limit is 0.
	 */
	public ItemValidated()
	{
		
	}
	
	/**
	 * Copies only the base item fields, so the flags stay false and the limit stays 0 until the
	 * setters are called.
	 */
	public ItemValidated(Item item)
	{
		super(item.getItemCode(), item.getItemGroupCode(), item.getItemUnitPrice(), item.getItemUnitOfMeasure(), item.getItemQuantity(), item.getItemPrice());
	}
	
	public ItemValidated(boolean itemRestriction, boolean itemAmountRestriction, int itemAmountRestrictionValue, Item item)
	{
		super(item.getItemCode(), item.getItemGroupCode(), item.getItemUnitPrice(), item.getItemUnitOfMeasure(), item.getItemQuantity(), item.getItemPrice());
		
		this.itemRestriction = itemRestriction;
		this.itemAmountRestriction = itemAmountRestriction;
		this.itemAmountRestrictionValue = itemAmountRestrictionValue;
	}
	
	public boolean isItemAmountRestriction() 
	{
		return itemAmountRestriction;
	}
	public void setItemAmountRestriction(boolean itemAmountRestriction) 
	{
		this.itemAmountRestriction = itemAmountRestriction;
	}
	public int getItemAmountRestrictionValue() 
	{
		return itemAmountRestrictionValue;
	}
	public void setItemAmountRestrictionValue(int itemAmountRestrictionValue) 
	{
		this.itemAmountRestrictionValue = itemAmountRestrictionValue;
	}
	public boolean isItemRestriction() 
	{
		return itemRestriction;
	}
	public void setItemRestriction(boolean itemRestriction) 
	{
		this.itemRestriction = itemRestriction;
	}
}
