package com.obvoza.pospay.client.dialog;

/**
 * One text input field of an InputRequest.
 * 
 */
public class Input {

	/**
	 * All fields are set once in the constructor and only read afterwards; there are no setters.
	 */
	private String id;
	private String text;
	private String type;
	private int minLength;
	private int maxLength;

	/**
	 * @param id
	 * @param text
	 * @param type
	 * @param minLength
	 * @param maxLength
	 */
	public Input(String id, String text, String type, int minLength, int maxLength) {
		super();
		this.id = id;
		this.text = text;
		this.type = type;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public int getMinLength() {
		return minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

}
