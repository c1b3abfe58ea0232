/*
 * Builds the prompts for one kind of input from resource bundles and checks the entered text. Each
 * setting is read from a key made of the subclass's base property name plus a fixed path, such as
 * "customer_id_input.input.max_length". The first bundle feeds the dialog InputRequest and the
 * validation limits. The second feeds the PIN-pad CtmInputRequest text and MAC. Requests are built
 * lazily on first use and then cached, except that the normal CTM request is rebuilt on every call
 * when isSingleton is false.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.client.dialog.InputRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public abstract class AbstractInput implements InputRequestHandler {

	private static final String FieldnameSeparator = ".";
	private static final String inputChoiceFieldName = "input_choice";
	private static final String inputFieldName = "input";
	private static final String inputRequestFieldName = "input_request";

	private static final String FIELD_NAME_ID = "id";
	private static final String FIELD_NAME_TEXT = "text";
	private static final String FIELD_NAME_VALUE = "value";
	private static final String FIELD_NAME_TYPE = "type";
	private static final String FIELD_NAME_MIN_LENGTH = "min_length";
	private static final String FIELD_NAME_MAX_LENGTH = "max_length";
	private static final String FIELD_NAME_MULTIPLE_CHOICE = "multiple_choice";
	private static final String FIELD_NAME_OPTIONAL = "optional";
	private static final String FIELD_NAME_RETRY = "retry";
	private static final String FIELD_NAME_MAC = "mac";

	private ResourceBundle resourceBundle;
	private ResourceBundle messagesBundle;
	private InputRequest inputRequest;
	private CtmInputRequest ctmInputRequest;
	/**
	 * Cached even for non-singleton inputs, unlike ctmInputRequest.
	 */
	private CtmInputRequest ctmRetryInputRequest;

	public abstract String getBasePropertyName();

	public abstract boolean isSingleton();

	/**
	 * Every property getter needs the first bundle, but only the CTM request builders need the
	 * second, and they cannot work unless it was passed. Bundles beyond the second are ignored.
	 */
	protected AbstractInput(ResourceBundle... bundles) {
		if (bundles == null || bundles.length == 0) {
			resourceBundle = null;
		} else {
			resourceBundle = bundles[0];
			if (bundles.length != 1) {
				messagesBundle = bundles[1];
			}
		}
	}

	public String getIdentifier()
	{
		return getInputId();
	}

	public InputRequest getInputRequest() {
		if (inputRequest == null) {
			inputRequest = createInputRequest();
		}
		return inputRequest;
	}

	public CtmInputRequest getCtmInputRequest() {
		// For a non-singleton input a fresh request is built on each call, so the messages bundle
		// is read again every time.
		if (ctmInputRequest == null || !isSingleton()) {
			ctmInputRequest = createCtmInputRequest(false);
		}
		return ctmInputRequest;
	}

	public CtmInputRequest getCtmRetryInputRequest() {
		if (ctmRetryInputRequest == null) {
			ctmRetryInputRequest = createCtmInputRequest(true);
		}
		return ctmRetryInputRequest;
	}

	/**
	 * Length bounds are inclusive: with min 1 and max 4, "1234" passes and "12345" fails. With
	 * type "N" the text must also parse as an int, so "12a", or "9999999999" past the int range,
	 * returns false, while a signed "-1" passes.
	 */
	public boolean validate(String input) throws TransactionException {

		// A null input means the prompt was cancelled, and this is reported as an exception rather
		// than as false.
		if (input == null) {
			throw new CancelledRequestException("Input Cancelled");
		}

		if (input.length() < getInputMinLength()) {
			return false;
		}

		if (input.length() > getInputMaxLength()) {
			return false;
		}

		String inputType = getInputType();

		if (inputType != null && inputType.equals("N")) {
			try {
				Integer.parseInt(input);
			} catch (NumberFormatException e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * ResourceBundle.getString throws MissingResourceException for an absent key, so every key
	 * read here must exist even when its value is empty.
	 */
	private String getInputChoiceId() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputChoiceFieldName + FieldnameSeparator + FIELD_NAME_ID;
		return resourceBundle.getString(propertyName);
	}

	private String getInputChoiceText() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputChoiceFieldName + FieldnameSeparator + FIELD_NAME_TEXT;
		return resourceBundle.getString(propertyName);
	}

	private String getInputChoiceValue() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputChoiceFieldName + FieldnameSeparator + FIELD_NAME_VALUE;
		return resourceBundle.getString(propertyName);
	}

	private String getInputId() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputFieldName + FieldnameSeparator + FIELD_NAME_ID;
		return resourceBundle.getString(propertyName);
	}

	protected String getInputText() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputFieldName + FieldnameSeparator + FIELD_NAME_TEXT;
		return resourceBundle.getString(propertyName);
	}

	private String getInputType() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputFieldName + FieldnameSeparator + FIELD_NAME_TYPE;
		return resourceBundle.getString(propertyName);
	}

	private int getInputMinLength() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputFieldName + FieldnameSeparator + FIELD_NAME_MIN_LENGTH;
        // A non-numeric value throws NumberFormatException, both here and from validate.
        return Integer.parseInt(resourceBundle.getString(propertyName));
	}

	public int getInputMaxLength() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputFieldName + FieldnameSeparator + FIELD_NAME_MAX_LENGTH;
        return Integer.parseInt(resourceBundle.getString(propertyName));
	}

	private String getInputRequestId() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputRequestFieldName + FieldnameSeparator + FIELD_NAME_ID;
		return resourceBundle.getString(propertyName);
	}

	public String getInputRequestText() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputRequestFieldName + FieldnameSeparator + FIELD_NAME_TEXT;
		return resourceBundle.getString(propertyName);
	}

	private boolean isInputRequestMultipleChoice() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputRequestFieldName + FieldnameSeparator + FIELD_NAME_MULTIPLE_CHOICE;
		// Boolean.parseBoolean yields true only for "true" in any letter case; any other text
		// gives false.
		return Boolean.parseBoolean(resourceBundle.getString(propertyName));
	}

	private boolean isInputRequestOptional() {
		String propertyName = getBasePropertyName() + FieldnameSeparator + inputRequestFieldName + FieldnameSeparator + FIELD_NAME_OPTIONAL;
		return Boolean.parseBoolean(resourceBundle.getString(propertyName));
	}

	/**
	 * An empty choice id or input id in the bundle leaves that list null rather than empty;
	 * otherwise the list holds exactly one entry. The text goes through the overridable
	 * getInputText, so a subclass can supply generated text.
	 */
	private InputRequest createInputRequest() {

		List<InputChoice> inputChoices = new ArrayList<InputChoice>();
		if (getInputChoiceId().length() != 0) {
			InputChoice inputChoice = new InputChoice(getInputChoiceId(), getInputChoiceText(), getInputChoiceValue());
			inputChoices.add(inputChoice);
		} else {
			inputChoices = null;
		}

		List<Input> inputs = new ArrayList<Input>();
		if (getInputId().length() != 0) {
			Input input = new Input(getInputId(), getInputText(), getInputType(), getInputMinLength(),
					getInputMaxLength());
			inputs.add(input);
		} else {
			inputs = null;
		}

		InputRequest inputRequest = new InputRequest(getInputRequestId(), getInputRequestText(), inputChoices,
				isInputRequestMultipleChoice(), inputs, isInputRequestOptional());

		return inputRequest;
	}

	/**
	 * These keys skip the input section, for example "driver_number_input.text" or, for a retry,
	 * "driver_number_input.retry.text".
	 */
	private String getCtmInputRequestText(boolean isRetry) {

		if (!isRetry) {
			return messagesBundle.getString(getBasePropertyName() + FieldnameSeparator + FIELD_NAME_TEXT);
		}

		return messagesBundle.getString(getBasePropertyName() + FieldnameSeparator + FIELD_NAME_RETRY + FieldnameSeparator + FIELD_NAME_TEXT);
	}

	/**
	 * The MAC is stored as a hex string and decoded to bytes by CtmInputRequest, which throws
	 * IllegalArgumentException for a malformed value.
	 */
	private String getCtmInputRequestMac(boolean isRetry) {

		if (!isRetry) {
			return messagesBundle.getString(getBasePropertyName() + FieldnameSeparator + FIELD_NAME_MAC);
		}

		return messagesBundle.getString(getBasePropertyName() + FieldnameSeparator + FIELD_NAME_RETRY + FieldnameSeparator + FIELD_NAME_MAC);
	}

	private CtmInputRequest createCtmInputRequest(boolean isRetry) {
		return new CtmInputRequest(getCtmInputRequestText(isRetry), getCtmInputRequestMac(isRetry));
	}

}
