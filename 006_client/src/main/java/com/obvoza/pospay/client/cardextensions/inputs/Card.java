/*
 * Holds one card's type, name and PAN with no setters, read back when the deferred total amount
 * XML is built.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

public class Card {
	private String type;
	private String name;
	private String pan;

	public Card(String type, String name, String pan) {
		super();
		this.type = type;
		this.name = name;
		this.pan = pan;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPan() {
		return pan;
	}

}
