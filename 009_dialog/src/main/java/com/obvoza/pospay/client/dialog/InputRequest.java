/*
 * Holds one dialog sent to the ECR: its identifier, prompt text, selectable choices with a
 * multiple-choice flag, free-text inputs and an optional flag. It has no setters, and
 * JSONDialogUtils converts it to and from JSON.
 */
package com.obvoza.pospay.client.dialog;

import java.util.List;

/**
 * This class holds the request to the ECR.
 * 
 */
public class InputRequest {

	private String id;
	private String text;
	private List<InputChoice> inputChoices;
	private boolean multipleChoice;
	private List<Input> inputs;
	private boolean optional;

	/**
	 * @param id
	 * @param text
	 * @param inputChoices
	 * @param multipleChoice
	 * @param inputs
	 * @param optional 
	 */
	public InputRequest(String id, String text, List<InputChoice> inputChoices, boolean multipleChoice, List<Input> inputs, boolean optional) {
		super();
		this.id = id;
		this.text = text;
		// Lists are stored as given, not copied, so later changes by the caller show through the
		// getters.
		this.inputChoices = inputChoices;
		this.multipleChoice = multipleChoice;
		this.inputs = inputs;
		this.optional = optional;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public List<InputChoice> getInputChoices() {
		return inputChoices;
	}

	public boolean isMultipleChoice() {
		return multipleChoice;
	}

	public List<Input> getInputs() {
		return inputs;
	}

	public boolean isOptional() {
		return optional;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("InputRequest[Id=");
		buf.append(id);
		buf.append(",Text=");
		buf.append(text);
		buf.append(",InputChoices=<");
		// Lists are printed by size only; for example, three choices print as "InputChoices=<3
		// elements>" and a null list as "<null>".
		buf.append(inputChoices == null ? "null>" : (inputChoices.size()+" elements>"));
		buf.append(",MultipleChoice=");
		buf.append(multipleChoice);
		buf.append(",Inputs=<");
		buf.append(inputs == null ? "null>" : (inputs.size()+" elements>"));
		buf.append(",Optional=");
		buf.append(optional);
		buf.append("]");
		return buf.toString();
	}

}
