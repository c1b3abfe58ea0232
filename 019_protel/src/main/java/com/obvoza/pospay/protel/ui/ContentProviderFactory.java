/*
 * Chooses what an operator dialog shows. For an input request with choices, it builds a
 * force-signature provider when the id is FORCE_SIGN and generic buttons otherwise. A request with
 * exactly one input gets a text field, and anything else throws UnsupportedOperationException.
 * These providers are created new per call. For notifications it returns the shared injected
 * DefaultContentProvider or HeadingContentProvider.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.communication.client.EventWrapper;
import com.obvoza.pospay.protel.communication.client.InputRequestHandler;
import com.obvoza.pospay.protel.util.MessageUtil;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ContentProviderFactory {

    private static final String IR_TYPE_FORCE_SIGNATURE = "FORCE_SIGN";

    @Autowired
    private InputRequestHandler inputRequestHandler;

    @Autowired
    private DefaultContentProvider defaultContentProvider;

    @Autowired
    private HeadingContentProvider headingContentProvider;

    @Autowired
    private MessageUtil messageUtil;

    public ContentProvider getContentProviderFor(final InputRequest inputRequest, final OperatorInputListener listener)
            throws UnsupportedOperationException {
        // Choices take precedence, so a request with both choices and one input gets buttons.
        if (inputRequest.getInputChoices() != null && inputRequest.getInputChoices().size() > 0) {
            // The input request has a number of choices associated with it...
            if (ContentProviderFactory.IR_TYPE_FORCE_SIGNATURE.equals(inputRequest.getId())) {
                // Force signature case
                return new ForceSignatureContentProvider(inputRequest, inputRequestHandler, listener, messageUtil);
            }
            // Generic option buttons case
            return new ButtonContentProvider(inputRequest, inputRequestHandler, listener);
        }

        // Zero inputs, or two or more, fall through to the exception.
        if (inputRequest.getInputs() != null && inputRequest.getInputs().size() == 1) {
            // The input request has a single input (text field) that needs to be filled
            return new SingleTextFieldContentProvider(inputRequest, inputRequestHandler, listener);
        }

        throw new UnsupportedOperationException("No handler implemented for this InputRequest");
    }

    public ContentProvider getContentProviderFor(final EventWrapper.NotificationType notificationType) {
        // A null notificationType throws NullPointerException at the switch.
        switch (notificationType) {
            case NORMAL:
                return defaultContentProvider;
            case AUTOMATIC_REVERSAL:
                return headingContentProvider;
            // Any other NotificationType value has no provider.
            default:
                throw new IllegalArgumentException("No content provider available for " + notificationType.toString());
        }
    }

}
