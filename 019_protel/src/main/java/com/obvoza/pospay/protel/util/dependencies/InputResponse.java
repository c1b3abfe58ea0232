package com.obvoza.pospay.protel.util.dependencies;

import com.obvoza.pospay.client.dialog.InputValue;

import java.util.List;

/**
 * Answer to an InputRequest, matched by ID.
 */
public class InputResponse
{
	private String id;
	private List<InputValue> inputValues;
	
	public InputResponse(String id, List<InputValue> inputValues)
	{
		this.id = id;
		this.inputValues = inputValues;
	}
	
	/**
	 * @return Id associated with the data request
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * @return input choice indexes and/or inputs
	 */
	public List<InputValue> getInputValues()
	{
		return inputValues;
	}
}
