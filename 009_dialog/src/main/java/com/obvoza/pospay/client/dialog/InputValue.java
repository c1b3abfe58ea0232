package com.obvoza.pospay.client.dialog;

/**
 * One answered value of an InputResponse.
 * 
 */
public class InputValue {

	/**
	 * id names the Input or InputChoice this value answers.
	 */
	private String id;
	private String value;

	/**
	 * @param id
	 * @param value
	 */
	public InputValue(String id, String value) {
		super();
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

}
