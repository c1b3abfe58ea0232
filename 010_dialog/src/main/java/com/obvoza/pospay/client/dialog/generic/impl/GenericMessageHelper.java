/*
 * Builds a table of input-request configurations once at startup from a properties bean and a
 * message source, then serves lookups by key. init first collects request keys from property names
 * that contain the path. It then reads, for each key, an id, a localized text, indexed input and
 * choice lists, and the optional and multiple-choice flags. Only init fills the two Hashtables;
 * later calls just read them, while getProperty and getMessage pass straight through to the
 * injected sources using the injected locale.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Input request related human-readable texts and
 * configuration properties
 *
 */
@Component
@Lazy(false)
public class GenericMessageHelper {

    private static final Logger LOG = LoggerFactory.getLogger(GenericMessageHelper.class);

    @Autowired
    @Qualifier(value="inputRequestMessages")
    private MessageSource messageSource;

    @Autowired
    @Qualifier(value="inputRequestMessagesProperties")
    private Properties properties;

    /**
     * Prefix of every request property, including its trailing dot: with "generic" instead of
     * "generic.", the key "generic.pin.text" yields ".pin", which contains a dot and is skipped.
     */
    @Value(value="${generic.path}")
    private String path;

    /**
     * Used as a set of request keys; each value is an empty string.
     */
    private Hashtable<String, String> content;

    /**
     * Maps each request key, not the id property, to its built configuration; stays empty when
     * init finds no matching properties.
     */
    private Hashtable<String, GenericInputRequestConfigurationImpl> inputRequests;

    @Value("|")
    private String outerSeparator;

    @Value("&amp;")
    private String innerSeparator;

    public GenericMessageHelper() {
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
        for (Object o : properties.keySet()) {
            // Matches the path anywhere in the name, while the substring below assumes it sits at
            // the start.
            if (((String)o).indexOf(path) != -1) {
                count++;
                int pathLength = path.length();
                // Takes the text between the path and the last dot: with path "generic.",
                // "generic.pin.text" gives "pin", while "generic.pin.inputId.0" gives
                // "pin.inputId" and is skipped below.
                String key = ((String)o).substring(pathLength, ((String)o).lastIndexOf("."));
                // Skip indexed list entries (input and choice lists) and
                // keys that have already been collected
                if (key.indexOf(".") != -1 || content.containsKey(key)) {
                    continue;
                }
                content.put(key, "");
            }
        }
        // If no relevant system messages have been located
        if (count == 0) {
            LOG.warn("No input-related properties located");
            return;
        }
        count = 0;
        String inputRequestId = "";
        for (Enumeration<String> keyEnumeration = content.keys();
                keyEnumeration.hasMoreElements();) {
            String inputRequestKey = keyEnumeration.nextElement();
            LOG.debug("INPUTREQUESTKEY: " + inputRequestKey);
            // Null when the request has no .id property; the null is passed on unchanged.
            inputRequestId = properties.getProperty(path + inputRequestKey + ".id");
            // Spring's getMessage without a default throws NoSuchMessageException when the text is
            // missing, which aborts init.
            String inputRequestText = messageSource.getMessage(
                    path + inputRequestKey + ".text", null, locale);
            ArrayList<Input> inputs = new ArrayList<Input>();
            String inputRequestInputId = null;
            String inputRequestInputText = null;
            String inputRequestInputType = null;
            String inputRequestInputMinimumLength = null;
            String inputRequestInputMaximumLength = null;
            int i = 0;
            // Inputs must be numbered from 0 without gaps; the first missing inputId ends the
            // list, so later entries are ignored.
            while (true) {
                if ((inputRequestInputId = properties.getProperty(
                            path + inputRequestKey + ".inputId." + i)) == null) {
                    break; 
                }
                inputRequestInputText = messageSource.getMessage(
                        path + inputRequestKey + ".inputText." + i, null, locale);
                inputRequestInputType = properties.getProperty(
                        path + inputRequestKey + ".inputType." + i);
                inputRequestInputMinimumLength = properties.getProperty(
                        path + inputRequestKey + ".minLength." + i);
                inputRequestInputMaximumLength = properties.getProperty(
                        path + inputRequestKey + ".maxLength." + i);
                // parseInt throws NumberFormatException when minLength or maxLength is absent or
                // not a number, which aborts startup for the whole bean.
                Input input = new Input(inputRequestInputId, inputRequestInputText,
                        inputRequestInputType, Integer.parseInt(inputRequestInputMinimumLength),
                        Integer.parseInt(inputRequestInputMaximumLength));
                inputs.add(input);
                ++i;
            }
            ArrayList<InputChoice> choices = new ArrayList<InputChoice>();
            i = 0;
            // Choices follow the same contiguous numbering from 0 as the inputs.
            while (true) {
                String inputChoiceId = null;
                String inputChoiceText = null;
                String key = path + inputRequestKey + ".choiceId." + i;
                if ((inputChoiceId = properties.getProperty(key)) == null)
                    break;
                inputChoiceText = messageSource.getMessage(
                        path + inputRequestKey + ".choiceText." + i, null, locale);
                String inputChoiceValue = properties.getProperty(
                        path + inputRequestKey + ".choiceValue." + i);
                InputChoice choice =
                        new InputChoice(inputChoiceId, inputChoiceText, inputChoiceValue);
                choices.add(choice);
                i++;
            }
            // Both flags are handed over as raw strings and are null when the property is absent.
            String multipleChoice =
                    properties.getProperty(path + inputRequestKey + ".multipleChoice");
            String optional =
                    properties.getProperty(path + inputRequestKey + ".optional");
            GenericInputRequestConfigurationImpl inputRequest =
                    new GenericInputRequestConfigurationImpl(
                            inputRequestId,
                            inputRequestText,
                            optional,
                            multipleChoice,
                            inputs,
                            choices
                    );
            LOG.debug("INPUTREQUEST: " + inputRequest.toString());
            inputRequests.put(inputRequestKey, inputRequest);
        }
    }
    
    /**
     * Rejects null or blank keys; returns null for a key that init did not build.
     */
    public GenericInputRequestConfigurationImpl getInputRequestConfiguration(String key)
    throws IllegalArgumentException {
        if (key == null || key.trim().equals("")) {
            throw new IllegalArgumentException("Key provided as parameter is invalid");
        }
        return this.inputRequests.get(key);
    }
  
    /**
     * Reads any property, not only those under the path; returns null when it is absent.
     */
    public String getProperty(String key) throws IllegalArgumentException {
        if (key == null || key.trim().equals("")) {
            throw new IllegalArgumentException("Key provided as parameter is invalid");
        }
        return properties.getProperty(key);
    }

    /**
     * Resolves with the same locale that init used, so an unknown key throws rather than returning
     * null.
     */
    public String getMessage(String key) throws IllegalArgumentException {
        if (key == null || key.trim().equals("")) {
            throw new IllegalArgumentException("Key provided as parameter is invalid");
        }
        return messageSource.getMessage(key, null, locale);
    }

    /**
     * Injected along with the other fields before init runs, so init can use it when reading
     * texts.
     */
    @Value("${locale}")
    Locale locale;

}
