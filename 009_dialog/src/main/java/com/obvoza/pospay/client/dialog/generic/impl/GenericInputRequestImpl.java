/*
 * Holds one dialog input request: the base InputRequest data, plus the type, response mode,
 * detached handler, display period, extra text and the configuration it was built from. One class
 * serves as both GenericInputRequest and DetachedInputRequest, so the factory returns it for plain
 * and detached requests alike. getText appends the extra info to the base text, and execute hands
 * the request to the executor.
 */
package com.obvoza.pospay.client.dialog.generic.impl;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.client.dialog.InputRequest;
import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.DetachedInputRequest;
import com.obvoza.pospay.client.dialog.generic.DetachedResponseHandler;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.exceptions.GenericInputRequestException;

import java.util.List;

public class GenericInputRequestImpl extends InputRequest implements GenericInputRequest, DetachedInputRequest {

    /**
     * The factory picks WITHOUT_RESPONSE for a detached request that has no handler.
     */
    public static enum ResponseType {WITH_RESPONSE, WITHOUT_RESPONSE}

    private GenericInputRequestExecutor executor;
    private XMLInputType type;
    private ResponseType responseType;
    private boolean detached;
    private DetachedResponseHandler detachedResponseHandler;
    private String[] additionalInfo;

    private long displayPeriod;

    /**
     * Kept so the response validator can check answers against the configured rules.
     */
    private GenericInputRequestConfigurationImpl inputRequestConfiguration;

    /**
     * Package-private; GenericInputRequestFactoryImpl builds it and validates the result.
     */
    GenericInputRequestImpl(GenericInputRequestExecutor executor, XMLInputType type, String id, String text, List<InputChoice> inputChoices,
            boolean multipleChoice, List<Input> inputs, boolean optional, ResponseType responseType, boolean detached,
            DetachedResponseHandler detachedResponseHandler, long displayPeriod, GenericInputRequestConfigurationImpl inputRequestConfiguration,
            String... additionalInfo) {
        super(id, text, inputChoices, multipleChoice, inputs, optional);
        this.executor = executor;
        this.type = type;
        this.responseType = responseType;
        this.detached = detached;
        this.detachedResponseHandler = detachedResponseHandler;
        this.additionalInfo = additionalInfo;
        this.displayPeriod = displayPeriod;
        this.inputRequestConfiguration = inputRequestConfiguration;
    }

    @Override
    public XMLInputType getType() {
        return type;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public boolean isDetached() {
        return detached;
    }

    public long getDisplayPeriod() {
        return displayPeriod;
    }

    public String[] getAdditionalInfo() {
        return additionalInfo;
    }

    public DetachedResponseHandler getDetachedResponseHandler() {
        return this.detachedResponseHandler;
    }

    public GenericInputRequestConfigurationImpl getInputRequestConfiguration() {
        return inputRequestConfiguration;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + getType();
    }

    /**
     * Needs an id, a text, and at least one of the choice or input lists; an empty list counts as
     * present.
     */
    public boolean isValid() {
        if (getId() == null) {
            return false;
        }
        if (getText() == null) {
            return false;
        }
        if (getInputChoices() == null && getInputs() == null) {
            return false;
        }
        return true;
    }

    @Override
    public String getText() {
        // Example: base text "Enter amount" with additionalInfo {"EUR", "max 50"} gives "Enter
        // amount EUR max 50", with one space before each part. A null array adds nothing.
        StringBuffer temp = new StringBuffer(super.getText());
        if (additionalInfo != null) {
            for (String string : additionalInfo) {
                temp.append(" ");
                temp.append(string);
            }
        }
        return temp.toString();
    }

    @Override
    public Object execute() throws GenericInputRequestException {
        // Sending the request and any waiting are left to the executor; its return value is passed
        // through unchanged.
        return this.executor.dispatch(this);
    }
}
