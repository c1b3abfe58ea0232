/*
 * Loads every input request configuration at startup from a Properties object and a message
 * ResourceBundle, and serves them by request key. init first collects the distinct request keys
 * from property names that contain the configured path. For each key it reads the id and text,
 * then walks numbered input entries from index 0 until one is missing, then walks numbered choice
 * entries the same way. Ids, types, lengths, choice values and flags come from the properties, and
 * all display texts come from the bundle. The remaining methods give keyed access to the loaded
 * configurations, raw properties, messages and the bundle's locale.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class GenericMessageHelper {

    private static final Logger LOG = LoggerFactory.getLogger(GenericMessageHelper.class);

    @Value("InputRequest_messages")
    private ResourceBundle messageBundle;

    @Value("config")
    private Properties properties;

    /**
     * Prefix of every input property name; a request key is the part between it and the next dot.
     */
    @Value("${generic.path}")
    private String path;

    /**
     * Used as a set of request keys; every value is an empty string.
     */
    private Hashtable<String, String> content;
    /**
     * Filled once by init and read by getInputRequestConfiguration, keyed by request key rather
     * than by the id property.
     */
    private Hashtable<String, GenericInputRequestConfigurationImpl> inputRequests;

    /**
     * Both separators are only stored and exposed through getters; nothing in this class splits on
     * them.
     */
    @Value("|")
    private String outerSeparator;

    @Value("&amp;")
    private String innerSeparator;

    public void setMessageBundle(ResourceBundle messageBundle) {
        this.messageBundle = messageBundle;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOuterSeparator(String outerSeparator) {
        this.outerSeparator = outerSeparator;
    }

    public String getOuterSeparator() {
        return this.outerSeparator;
    }

    public void setInnerSeparator(String innerSeparator) {
        this.innerSeparator = innerSeparator;
    }

    public String getInnerSeparator() {
        return this.innerSeparator;
    }

    @PostConstruct
    public void init() {
        int count = 0;
        this.content = new Hashtable<String, String>();
        this.inputRequests = new Hashtable<String, GenericInputRequestConfigurationImpl>();

        // Belangrijk: properties file is een hashtable van key-values
        for (Object o : this.properties.keySet()) {
            // Matches names that contain the path; the substring below then drops the first
            // path-length characters, so names are expected to start with the path.
            if (((String) o).indexOf(this.path) != -1) {
                count++;
                int pathLength = this.path.length();
                // Example: with path "in.", the name "in.PIN.id" gives "PIN", while
                // "in.PIN.inputId.0" gives "PIN.inputId".
                String key = ((String) o).substring(pathLength, ((String) o).lastIndexOf("."));

                // Names with more than one segment after the key, such as indexed input and choice
                // entries, are skipped. A request is found only through a single-segment entry
                // like .id.
                if (key.indexOf(".") != -1) {
                    continue;
                }

                if (!this.content.containsKey(key)) {
                    this.content.put(key, "");
                }
            }
        }

        // When nothing is found, inputRequests stays empty and every configuration lookup returns
        // null.
        if (count == 0) {
            LOG.info("No input-related properties located");
            return;
        }

        count = 0;
        String inputRequestId = "";

        // aantal InputRequests vaststellen
        Enumeration<String> keyEnumeration = this.content.keys();
        while (keyEnumeration.hasMoreElements()) {
            // InputRequest key opvangen
            String inputRequestKey = (String) keyEnumeration.nextElement();
            LOG.debug("INPUTREQUESTKEY: " + inputRequestKey);

            // The id comes from the properties but the text comes from the bundle, whose getString
            // throws MissingResourceException when the key is absent.
            inputRequestId = this.properties.getProperty(path + inputRequestKey + ".id");

            // InputRequest text opvangen
            String inputRequestText = this.messageBundle.getString(path + inputRequestKey + ".text");

            // aantal Inputs vaststellen
            ArrayList<Input> inputs = new ArrayList<Input>();
            int inputIndex = 0;

            // Indexes must run 0, 1, 2 and so on without gaps: the first missing inputId ends the
            // inputs, and the first missing choiceId ends the choices.
            while (true) {

                // Inputs toevoegen
                String inputRequestInputId = null;
                String inputRequestInputText = null;
                String inputRequestInputType = null;
                String inputRequestInputMinimumLength = null;
                String inputRequestInputMaximumLength = null;

                inputRequestInputId = this.properties.getProperty(path + inputRequestKey + ".inputId." + inputIndex);

                // A missing inputId both ends the input list and triggers building the whole
                // configuration, so choices and flags are read exactly once per request.
                if (inputRequestInputId == null) {
                    // aantal InputChoices vaststellen
                    ArrayList<InputChoice> choices = new ArrayList<InputChoice>();
                    int choiceIndex = 0;

                    while (true) {
                        String lookupKey = path + inputRequestKey + ".choiceId." + choiceIndex;
                        String inputChoiceId = this.properties.getProperty(lookupKey);

                        if (inputChoiceId == null) {
                            break;
                        }

                        String inputChoiceText = this.messageBundle.getString(path + inputRequestKey + ".choiceText." + choiceIndex);
                        String inputChoiceValue = this.properties.getProperty(path + inputRequestKey + ".choiceValue." + choiceIndex);

                        InputChoice choice = new InputChoice(inputChoiceId, inputChoiceText, inputChoiceValue);
                        choices.add(choice);
                        choiceIndex++;
                    }

                    // Flags are kept as raw strings, possibly null; consumers parse them with
                    // Boolean.parseBoolean.
                    String multipleChoice = this.properties.getProperty(path + inputRequestKey + ".multipleChoice");

                    String optional = this.properties.getProperty(path + inputRequestKey + ".optional");

                    GenericInputRequestConfigurationImpl inputRequest = new GenericInputRequestConfigurationImpl(inputRequestId, inputRequestText,
                            optional, multipleChoice, inputs, choices);
                    LOG.debug("INPUTREQUEST: " + inputRequest.toString());
                    this.inputRequests.put(inputRequestKey, inputRequest);
                    break;
                }

                inputRequestInputText = this.messageBundle.getString(path + inputRequestKey + ".inputText." + inputIndex);
                inputRequestInputType = this.properties.getProperty(path + inputRequestKey + ".inputType." + inputIndex);
                inputRequestInputMinimumLength = this.properties.getProperty(path + inputRequestKey + ".minLength." + inputIndex);
                inputRequestInputMaximumLength = this.properties.getProperty(path + inputRequestKey + ".maxLength." + inputIndex);

                // Integer.parseInt throws NumberFormatException when a minLength or maxLength
                // entry is missing or not a number, which aborts init.
                Input input = new Input(inputRequestInputId, inputRequestInputText, inputRequestInputType, Integer.parseInt(inputRequestInputMinimumLength),
                        Integer.parseInt(inputRequestInputMaximumLength));
                inputs.add(input);
                inputIndex++;
            }

        }
    }

    /**
     * Blank keys are rejected, and an unknown key returns null from the map.
     */
    public GenericInputRequestConfigurationImpl getInputRequestConfiguration(String key) throws IllegalArgumentException {
        if ((key == null) || key.trim().equals("")) {
            throw new IllegalArgumentException("Key provided as parameter is invalid");
        }

        return this.inputRequests.get(key);
    }

    public String getProperty(String key) throws IllegalArgumentException {
        if ((key == null) || key.trim().equals("")) {
            throw new IllegalArgumentException("Key provided as parameter is invalid");
        }

        return this.properties.getProperty(key);
    }

    public String getMessage(String key) throws IllegalArgumentException {
        if ((key == null) || key.trim().equals("")) {
            throw new IllegalArgumentException("Key provided as parameter is invalid");
        }

        // Unlike the configuration lookup, an unknown key throws MissingResourceException here.
        return this.messageBundle.getString(key);
    }

    public Locale getLocale() {
        LOG.debug("Locale selected, language: " + this.messageBundle.getLocale().getLanguage() + " country: "
                + this.messageBundle.getLocale().getCountry());
        return this.messageBundle.getLocale();
    }

}
