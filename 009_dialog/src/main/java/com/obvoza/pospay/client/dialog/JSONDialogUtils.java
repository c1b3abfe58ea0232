/*
 * Converts dialog objects to and from JSON with json-lib. toJSON turns an InputRequest into the
 * text that getInput sends, and toInputResponse parses the ECR reply that setInput receives.
 * toInputRequest parses a dialog back into an InputRequest. The key names match between toJSON and
 * toInputRequest, so a request survives a round trip except where toJSON leaves empty parts out.
 */
package com.obvoza.pospay.client.dialog;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Utility class for converting between JSON and dialog objects.
 */
@Component
public class JSONDialogUtils {

	private static final Logger LOG = LoggerFactory.getLogger(JSONDialogUtils.class);

	/**
	 * Method converting between JSON-String to InputResponse-object.
	 */
	public InputResponse toInputResponse(String response) {

		// the response may hold card data, so only its length is logged
		LOG.debug("toInputResponse( " + (response == null ? 0 : response.length()) + " chars )");

		// The text must be a JSON object holding dialogId and an inputResponses array. json-lib
		// throws when a required key is missing, and a top-level array fails the cast.
		JSONObject sendInput  = (JSONObject)JSONSerializer.toJSON(response);
		String id = sendInput.getString("dialogId");
		List<InputValue> inputValues = createInputValueList(sendInput.getJSONArray("inputResponses"));
		return new InputResponse(id, inputValues);
	}
	
	private List<InputValue> createInputValueList(JSONArray inputResponses) {
		
		List<InputValue> inputValues = new ArrayList<InputValue>();
		// Each array element must be an object with inputId and value; values keep the array's
		// order.
		for (Object o : inputResponses) {
			inputValues.add(createInputValue((JSONObject)o));
		}
		
		return inputValues;
	}

	private InputValue createInputValue(JSONObject inputResponse) {
		
		String id = inputResponse.getString("inputId");
		String value = inputResponse.getString("value");
		return new InputValue(id, value);
	}
	
	/**
	 * Method converting between JSON-String to InputRequest-object.
	 */
	public InputRequest toInputRequest(String request) {
        
		LOG.debug("toInputRequest( " + request + " )");
		
		// Only dialogId and optional are required. A missing dialogText gives null text, a missing
		// selectionList gives an empty choice list and a false flag, and missing textInputs give
		// an empty input list.
		JSONObject inputDialog = (JSONObject)JSONSerializer.toJSON(request);

		String id = inputDialog.getString("dialogId");
		String text = getText(inputDialog);
		List<InputChoice> inputChoices= createInputChoiceList(inputDialog);
		boolean multipleChoice = getMultipleChoice(inputDialog);
		List<Input> inputs = createInputList(inputDialog);
		boolean optional = inputDialog.getBoolean("optional");
		
		return new InputRequest(id, text, inputChoices, multipleChoice, inputs, optional);
	}

	private String getText(JSONObject inputDialog) {
		
		String text = null;
		if (inputDialog.has("dialogText")) {
			text = inputDialog.getString("dialogText");
		}

		return text;
	}
	
	private List<InputChoice> createInputChoiceList(JSONObject inputDialog) {
		
		List<InputChoice> inputChoices = new ArrayList<InputChoice>();		
		if (inputDialog.has("selectionList")) {
			JSONObject selectionList = inputDialog.getJSONObject("selectionList");
			// A selectionList that is present must hold a selectionItems array and a
			// multipleSelection flag.
			for (Object selectionItem : selectionList.getJSONArray("selectionItems")) {
				inputChoices.add(createInputChoice((JSONObject)selectionItem));
			}
		}

		return inputChoices;
	}

	private InputChoice createInputChoice(JSONObject selectionItem) {
		
		String id = selectionItem.getString("inputId");
		String value = selectionItem.getString("returnValue");

		// text is optional for a choice, while inputId and returnValue are required.
		String text = null;
		if (selectionItem.has("text")) {
			text = selectionItem.getString("text");
		}

		return new InputChoice(id, text, value);
	}

	private boolean getMultipleChoice(JSONObject inputDialog) {

		if (inputDialog.has("selectionList")) {
			return ((JSONObject)inputDialog.get("selectionList")).getBoolean("multipleSelection");			
		}
		
		return false;
	}

	private List<Input> createInputList(JSONObject inputDialog) {
		
		List<Input> inputs = new ArrayList<Input>();

		if (inputDialog.has("textInputs")) {
			for (Object textInput : inputDialog.getJSONArray("textInputs")) {
				inputs.add(createInput((JSONObject) textInput));
			}
		}

		return inputs;
	}

	private Input createInput(JSONObject textInput) {
		
		String id = textInput.getString("inputId");
		String type = textInput.getString("type");
		
		String text = null;
		if (textInput.has("text")) {
			text = textInput.getString("text");
		}
		// Missing limits default to 0; for example, {"inputId":"a","type":"t"} gives an Input with
		// null text and lengths 0 and 0.
		int minLength = 0;
		if (textInput.has("minLength")) {
			minLength = textInput.getInt("minLength");
		}
		int maxLength = 0;
		if (textInput.has("maxLength")) {
			maxLength = textInput.getInt("maxLength");
		}

		return new Input(id, text, type, minLength, maxLength);
	}

	/**
	 * Method converting between InputRequest-object and JSON-String.
	 */
	public String toJSON(InputRequest request) {

		LOG.debug("Converting " + request);
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("dialogId", request.getId());
		jsonObject.put("dialogText", request.getText());

		// A null or empty choice list leaves selectionList out entirely, so the multiple-choice
		// flag is lost: a request with no choices and multipleChoice true parses back as false.
		if (request.getInputChoices() != null && !request.getInputChoices().isEmpty()) {
			jsonObject.put("selectionList", createSelectionList(request));
		}

		jsonObject.put("optional", request.isOptional());

		// textInputs is likewise left out when there are no inputs, and toInputRequest then yields
		// an empty list, not null.
		if (request.getInputs() != null && !request.getInputs().isEmpty()) {
			jsonObject.put("textInputs", createTextInputsArray(request.getInputs()));
		}
		
		return jsonObject.toString();
	}


	private JSONArray createTextInputsArray(List<Input> inputs) {

		JSONArray jsonArray = new JSONArray();
		for (Input input : inputs) {
			jsonArray.add(createTextInput(input));
		}

		return jsonArray;
	}
	
	private JSONObject createTextInput(Input input) {
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("inputId", input.getId());
		jsonObject.put("text", input.getText());
		jsonObject.put("type", input.getType());
		// Lengths are always written, so toInputRequest restores them exactly, including 0.
		jsonObject.put("minLength", input.getMinLength());
		jsonObject.put("maxLength", input.getMaxLength());
	
		return jsonObject;
	}
	
	private JSONObject createSelectionList(InputRequest request) {
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("multipleSelection", request.isMultipleChoice());
		jsonObject.put("selectionItems", createSelectionItemsArray(request.getInputChoices()));
		
		return jsonObject;
	}

	private JSONArray createSelectionItemsArray(List<InputChoice> inputChoices) {
		
		JSONArray jsonArray = new JSONArray();
		for (InputChoice inputChoice : inputChoices) {
			jsonArray.add(createSelectionItem(inputChoice));
		}

		return jsonArray;
	}
	
	private JSONObject createSelectionItem(InputChoice inputChoice) {
		
		JSONObject jsonObject = new JSONObject();
		// The choice value goes out as returnValue, the key that createInputChoice reads back.
		jsonObject.put("inputId", inputChoice.getId());
		jsonObject.put("text", inputChoice.getText());
		jsonObject.put("returnValue", inputChoice.getValue());
	
		return jsonObject;
	}

}
