/*
 * Holds one terminal input request: an id, optional prompt text, optional choices with a
 * multiple-choice flag, input fields and an optional flag. All of it is set by the constructor and
 * read through getters.
 */
package com.obvoza.pospay.protel.util.dependencies;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;

import java.util.List;

public class InputRequest
{
	private String id;
	private String text;
	private List<InputChoice> inputChoices;
	private boolean multipleChoice;
	private List<Input> inputs;
	private boolean optional;
	
	/**
	 * Keeps both lists by reference, so changes the caller makes later are visible through the
	 * getters.
	 */
	public InputRequest(String id, String text, List<InputChoice> inputChoices, boolean multipleChoice, List<Input> inputs, boolean optional)
	{
		this.id = id;
		this.text = text;
		this.inputChoices = inputChoices;
		this.multipleChoice = multipleChoice;
		this.inputs = inputs;
		this.optional = optional;
	}
	
	/**
	 * @return Id associated with the data request
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * @return Optional text to display on the terminal
	 */
	public String getText()
	{
		return text;
	}
	
	/**
	 * @return Optional choices to select from
	 */
	public List<InputChoice> getInputChoices()
	{
		return inputChoices;
	}
	
	/**
	 * @return true if multiple choice permitted
	 */
	public boolean isMultipleChoice()
	{
		return multipleChoice;
	}
	
	/**
	 * @return inputs
	 */
	public List<Input> getInputs()
	{
		return inputs;
	}

	/**
	 * @return true if optional
	 */
	public boolean isOptional()
	{
		return optional;
	}

	/**
	 * Builds a log summary that shows list sizes rather than list contents, for example
	 * InputRequest[Id=a,Text=b,InputChoices=<2
	 * elements>,MultipleChoice=false,Inputs=<null>,Optional=true].
	 */
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		
		buf.append("InputRequest[Id=");
		buf.append(id);
		buf.append(",Text=");
		buf.append(text);
		buf.append(",InputChoices=<");
		buf.append(inputChoices == null ? "null>" : inputChoices.size() + " elements>");
		buf.append(",MultipleChoice=");
		buf.append(multipleChoice);
		buf.append(",Inputs=<");
		buf.append(inputs == null ? "null>" : inputs.size() + " elements>");
		buf.append(",Optional=");
		buf.append(optional);
		buf.append("]");
		
		return buf.toString();
	}

}
