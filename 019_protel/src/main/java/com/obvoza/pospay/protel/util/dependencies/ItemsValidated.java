/*
 * Pairs a text with a list of validated items; the constructor sets both and keeps the list by
 * reference.
 */
package com.obvoza.pospay.protel.util.dependencies;

import java.util.List;

public class ItemsValidated
{
	private List<ItemValidated> itemsValidated;
	private String text;
	
	public ItemsValidated(String text, List<ItemValidated> itemsValidated)
	{
		this.text = text;
		this.itemsValidated = itemsValidated;
	}
	
	public List<ItemValidated> getItemsValidated() 
	{
		return itemsValidated;
	}
	
	public String getText() 
	{
		return text;
	}
}
