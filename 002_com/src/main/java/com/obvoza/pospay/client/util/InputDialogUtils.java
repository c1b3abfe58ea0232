/*
 * Builds an InputRequest XML document from a JSON dialog object. It reads the dialog id and text,
 * turns a non-empty selectionList into InputChoices and a non-empty textInputs array into Inputs,
 * then appends Optional and pretty-prints the tree into a string. The private helper hasValue
 * decides whether a key counts as present, so a JSON null is treated like a missing key. The only
 * field is the logger, so one instance can serve any number of calls.
 */
package com.obvoza.pospay.client.util;

import java.io.IOException;
import java.io.StringWriter;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the input dialog that the core hands out as JSON into the InputRequest XML of the string
 * API.
 */
public class InputDialogUtils {

    private static final Logger LOG = LoggerFactory.getLogger(InputDialogUtils.class);

    /**
     * Writes Id, Text, InputChoices (with MultipleChoice), Inputs and Optional, in that order. Text,
     * InputChoices and Inputs are left out when the dialog has none. Returns null if the XML cannot
     * be written.
     */
    public String toXML(JSONObject inputDialog) {
        Element root = new Element("InputRequest");
        // dialogId is required: json-lib's getString throws when the key is missing, so a dialog
        // without it never produces any output.
        root.addContent(new Element("Id").setText(inputDialog.getString("dialogId")));
        if (hasValue(inputDialog, "dialogText")) {
            root.addContent(new Element("Text").setText(inputDialog.getString("dialogText")));
        }
        // Once selectionList is present, it must carry selectionItems and multipleSelection,
        // because getJSONArray and getBoolean throw when either is missing. An empty item list
        // leaves out InputChoices altogether.
        if (inputDialog.has("selectionList")) {
            JSONObject selectionList = inputDialog.getJSONObject("selectionList");
            JSONArray selectionItems = selectionList.getJSONArray("selectionItems");
            if (!selectionItems.isEmpty()) {
                Element inputChoices = new Element("InputChoices");
                root.addContent(inputChoices);
                inputChoices.addContent(new Element("MultipleChoice").setText(Boolean.toString(selectionList.getBoolean("multipleSelection"))));
                for (Object item : selectionItems) {
                    JSONObject selectionItem = (JSONObject) item;
                    Element id = new Element("Id").setText(selectionItem.getString("inputId"));
                    // The Text element is always added. For a missing or null text it gets null
                    // instead of the string form of a JSON null.
                    Element text = new Element("Text").setText(hasValue(selectionItem, "text") ? selectionItem.getString("text") : null);
                    Element value = new Element("Value").setText(selectionItem.getString("returnValue"));
                    inputChoices.addContent(new Element("InputChoice").addContent(id).addContent(text).addContent(value));
                }
            }
        }
        if (inputDialog.has("textInputs") && !inputDialog.getJSONArray("textInputs").isEmpty()) {
            Element inputs = new Element("Inputs");
            root.addContent(inputs);
            for (Object textInput : inputDialog.getJSONArray("textInputs")) {
                JSONObject input = (JSONObject) textInput;
                Element id = new Element("Id").setText(input.getString("inputId"));
                Element text = new Element("Text").setText(hasValue(input, "text") ? input.getString("text") : null);
                Element type = new Element("Type").setText(input.getString("type"));
                // optInt gives 0 when a length is absent, so an input with no limits is written as
                // MinLength 0 and MaxLength 0.
                Element minLength = new Element("MinLength").setText(Integer.toString(input.optInt("minLength")));
                Element maxLength = new Element("MaxLength").setText(Integer.toString(input.optInt("maxLength")));
                inputs.addContent(new Element("Input").addContent(id).addContent(text).addContent(type).addContent(minLength).addContent(maxLength));
            }
        }
        // Optional is always written, as false when the key is absent. For example,
        // {"dialogId":"D1"} yields only Id D1 and Optional false.
        root.addContent(new Element("Optional").setText(Boolean.toString(inputDialog.optBoolean("optional"))));

        StringWriter writer = new StringWriter();
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), writer);
        } catch (IOException e) {
            LOG.error("Could not write input request XML", e);
            // A failed write gives callers null rather than an exception, so they must check the
            // result.
            return null;
        }
        return writer.toString();
    }

    private boolean hasValue(JSONObject jsonObject, String key) {
        return jsonObject.has(key) && !JSONNull.getInstance().equals(jsonObject.get(key));
    }
}
