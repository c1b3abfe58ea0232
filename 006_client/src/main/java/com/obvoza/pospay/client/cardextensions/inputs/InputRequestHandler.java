/*
 * Contract for one prompt: the dialog request, the PIN-pad request and its retry form, and
 * validate, which in AbstractInput returns false for bad input and throws on cancellation.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.dialog.InputRequest;

public interface InputRequestHandler {

	String getIdentifier();
	
	InputRequest getInputRequest();

	CtmInputRequest getCtmInputRequest();

	boolean validate(String input) throws TransactionException;

	CtmInputRequest getCtmRetryInputRequest();

	String getInputRequestText();

	int getInputMaxLength();

}
