package com.obvoza.pospay.client.dialog;

import java.util.List;

/**
 * This class holds the respond (ItemValidated objects) for a thread of
 * connected Item objects.
 * 
 */
public class ItemsValidated {

	/**
	 * Free text that goes with the whole validated set.
	 */
	private String text;
	private List<ItemValidated> itemsValidated;

	public ItemsValidated(String text, List<ItemValidated> itemsValidated) {
		super();
		this.text = text;
		this.itemsValidated = itemsValidated;
	}

	public List<ItemValidated> getItemsValidated() {
		return itemsValidated;
	}

	public String getText() {
		return text;
	}

}
