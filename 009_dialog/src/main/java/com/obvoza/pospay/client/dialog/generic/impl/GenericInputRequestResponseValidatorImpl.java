/*
 * Checks an InputResponse against the configuration of the request it answers and throws
 * GenericInvalidInputRequestResponseException at the first broken rule. The request-based entry
 * only fetches the configuration stored on the request and forwards to the configuration-based
 * entry. There the checks run in a fixed order. The response id must match the request id. A
 * non-optional request needs at least one recognised answer. Typed inputs must fit their length
 * bounds. At most one choice may be picked unless multiple choice is allowed. Every id comparison
 * ignores case, and a disabled flag skips all checks.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.client.dialog.InputResponse;
import com.obvoza.pospay.client.dialog.InputValue;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequestResponseValidator;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInvalidInputRequestResponseException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("genericInputRequestResponseValidator")
@Lazy(false)
public class GenericInputRequestResponseValidatorImpl implements GenericInputRequestResponseValidator {

    private static final Logger LOG = LoggerFactory.getLogger(GenericInputRequestResponseValidatorImpl.class);

    /**
     * The initializer true is replaced once Spring injects the property; false turns vaildate into
     * a no-op.
     */
    @Value("${inputRequestResponseValidatorEnabled}")
    private boolean validatorEnabled = true;

    @Override
    public void vaildate(GenericInputRequestImpl inputRequest, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        LOG.debug("inputRequest: " + inputRequest);
        GenericInputRequestConfigurationImpl inputRequestConfiguration = inputRequest.getInputRequestConfiguration();
        LOG.debug("inputRequestConfiguration: " + inputRequestConfiguration);
        this.vaildate(inputRequestConfiguration, inputResponse);
    }

    public void vaildate(GenericInputRequestConfigurationImpl inputRequestConfiguration, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        if (validatorEnabled) {
            // With no response, only the optional rule is checked, and an optional request returns
            // there without reading the response.
            if (inputResponse == null) {
                this.validateInputResponseOptional(inputRequestConfiguration, inputResponse);
            } else {
                LOG.debug("Validating input response with id \'" + inputResponse.getId() + "\'" + " against input request \'"
                        + inputRequestConfiguration.getId() + "\'");

                // Identity is checked first, so a response to a different request fails on its id
                // before its values are inspected.
                this.validateInputResponseIdentity(inputRequestConfiguration, inputResponse);
                this.validateInputResponseOptional(inputRequestConfiguration, inputResponse);
                this.validateInputResponseInputs(inputRequestConfiguration, inputResponse);
                this.validateInputResponseChoices(inputRequestConfiguration, inputResponse);
            }
        }
    }

    private void validateInputResponseIdentity(GenericInputRequestConfigurationImpl inputRequestConfiguration, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        // Example: response id "pin" matches configured id "PIN", while "amount" against "PIN"
        // throws.
        if (!inputResponse.getId().equalsIgnoreCase(inputRequestConfiguration.getId())) {
            throw new GenericInvalidInputRequestResponseException("Validation of: \'" + inputResponse.getId() + "\' failed,"
                    + " a response to: \'" + inputRequestConfiguration.getId() + "\' was expected");
        }
    }

    private void validateInputResponseOptional(GenericInputRequestConfigurationImpl inputRequestConfiguration, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        // parseBoolean treats a missing flag as false, so the request is then required.
        boolean isOptional = Boolean.parseBoolean(inputRequestConfiguration.isOptional());
        if (isOptional) {
            return;
        }
        List<Input> configuredInputs = inputRequestConfiguration.getInputs();
        List<InputChoice> configuredChoices = inputRequestConfiguration.getInputChoices();
        List<InputValue> responseInputs = inputResponse.getInputValues();

        // Counts each response value whose id matches a configured input or choice. A value
        // matching both counts twice, but only a count of zero matters here.
        int inputAnswers = 0;
        for (InputValue responseInput : responseInputs) {
            for (Input configuredInput : configuredInputs) {
                if (responseInput.getId().equalsIgnoreCase(configuredInput.getId())) {
                    inputAnswers++;
                }
            }
        }
        for (InputValue responseInput : responseInputs) {
            for (InputChoice configuredInputChoice : configuredChoices) {
                if (responseInput.getId().equalsIgnoreCase(configuredInputChoice.getId())) {
                    inputAnswers++;
                }
            }
        }

        // Example: inputs {pin} and choices {yes, no}. Response values {PIN} count 1 and pass;
        // values {other} count 0 and throw.
        if(inputAnswers == 0){
            throw new GenericInvalidInputRequestResponseException(
                    "Validation of: "+inputResponse.getId()+" failed, " +
                            "the response contained no recognizable input.");
        }
    }

    private void validateInputResponseInputs(GenericInputRequestConfigurationImpl inputRequestConfiguration, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        // Only length rules are checked for inputs; the configured input type is not looked at.
        this.validateInputResponseLengths(inputRequestConfiguration, inputResponse);
    }

    private void validateInputResponseLengths(GenericInputRequestConfigurationImpl inputRequestConfiguration, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        List<Input> configuredInputs = inputRequestConfiguration.getInputs();
        List<InputValue> responseInputs = inputResponse.getInputValues();
        // Response values with no matching configured input, such as selected choices, are
        // skipped.
        for (InputValue responseInput : responseInputs) {
            for (Input configuredInput : configuredInputs) {
                if (responseInput.getId().equalsIgnoreCase(configuredInput.getId())) {
                    String value = responseInput.getValue();
                    // Both bounds are inclusive. Example: with minLength 4 and maxLength 6,
                    // "12345" passes, "123" fails the minimum and "1234567" fails the maximum.
                    if (value.length() < configuredInput.getMinLength()) {
                        throw new GenericInvalidInputRequestResponseException("Validation of: " + responseInput.getId() + " failed, response"
                                + " is less than the minimum of " + configuredInput.getMinLength() + " characters. ");
                    }
                    if (value.length() > configuredInput.getMaxLength()) {
                        throw new GenericInvalidInputRequestResponseException("Validation of: " + responseInput.getId() + " failed, response"
                                + " is larger than the maximum of " + configuredInput.getMaxLength() + " characters. ");
                    }
                }
            }
        }
    }

    private void validateInputResponseChoices(GenericInputRequestConfigurationImpl inputRequestConfiguration, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        this.validateInputResponseMultipleChoice(inputRequestConfiguration, inputResponse);
    }

    private void validateInputResponseMultipleChoice(GenericInputRequestConfigurationImpl inputRequestConfiguration, InputResponse inputResponse)
            throws GenericInvalidInputRequestResponseException {
        List<InputChoice> configuredChoices = inputRequestConfiguration.getInputChoices();
        List<InputValue> responseInputs = inputResponse.getInputValues();
        int amountOfChoicesSelected = 0;
        boolean isMultipleChoiceAllowed = Boolean.parseBoolean(inputRequestConfiguration.isMultipleChoice());
        // Counts the response values that name a configured choice.
        for (InputValue responseInput : responseInputs) {
            for (InputChoice configuredChoice : configuredChoices) {
                if (responseInput.getId().equalsIgnoreCase(configuredChoice.getId())) {
                    amountOfChoicesSelected++;
                }
            }
        }
        // A single choice is always accepted, and two or more throw unless the multipleChoice flag
        // parses as true. Zero choices pass here because requiring an answer is the optional
        // check's job.
        if (amountOfChoicesSelected > 1 && !isMultipleChoiceAllowed) {
            throw new GenericInvalidInputRequestResponseException("Validation of: " + inputResponse.getId() + " failed, more than one"
                    + " choice is selected.");
        }
    }
}
