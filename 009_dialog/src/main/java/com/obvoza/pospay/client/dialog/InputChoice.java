package com.obvoza.pospay.client.dialog;

/**
 * One selectable choice of an InputRequest.
 * 
 */
public class InputChoice {

	/**
	 * Set once in the constructor. An InputValue names this choice by its id.
	 */
	private String id;
	private String text;
	private String value;

	/**
	 * @param id
	 * @param text
	 * @param value
	 */
	public InputChoice(String id, String text, String value) {
		super();
		this.id = id;
		this.text = text;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

}
