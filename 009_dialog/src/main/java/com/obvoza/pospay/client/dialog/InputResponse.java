/*
 * Holds the ECR's reply to one dialog: its identifier and the entered values.
 */
package com.obvoza.pospay.client.dialog;

import java.util.List;

/**
 * This class holds the response from POS.
 * 
 */
public class InputResponse {

	private String id;
	private List<InputValue> inputValues;

	/**
	 * @param id
	 * @param inputValues
	 */
	public InputResponse(String id, List<InputValue> inputValues) {
		super();
		this.id = id;
		this.inputValues = inputValues;
	}

	public String getValue(String id) {
		// Linear search in which the first value with a matching id wins, and null is returned
		// when none matches. Every entry must have a non-null id.
		for (InputValue inputValue : inputValues) {
			if (inputValue.getId().equals(id)) {
				return inputValue.getValue();
			}
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public List<InputValue> getInputValues() {
		return inputValues;
	}

}
