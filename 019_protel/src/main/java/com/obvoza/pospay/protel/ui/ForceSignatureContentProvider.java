/*
 * Button provider for the force-signature request. Before the buttons are built, it overwrites the
 * request's prompt text and its first choice's label with messages from MessageUtil. It then
 * builds the panel exactly as ButtonContentProvider does.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.communication.client.InputRequestHandler;
import com.obvoza.pospay.protel.util.MessageUtil;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;

import java.lang.reflect.Field;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForceSignatureContentProvider extends ButtonContentProvider {

    private static final Logger LOG = LoggerFactory.getLogger(ForceSignatureContentProvider.class);

    private final MessageUtil messageUtil;

    public ForceSignatureContentProvider(final InputRequest inputRequest, final InputRequestHandler inputRequestHandler,
            final OperatorInputListener listener, final MessageUtil messageUtil) {
        super(inputRequest, inputRequestHandler, listener);
        this.messageUtil = messageUtil;
    }

    @Override
    public JComponent provideContent() {
        try {
            // Reflection writes the text fields directly and changes the shared InputRequest
            // itself. InputPanel builds its heading from getText() after provideContent, so the
            // heading shows the overridden text.
            Field text = InputRequest.class.getDeclaredField("text");
            text.setAccessible(true);
            text.set(inputRequest, messageUtil.getMessage("forceSignature.text"));

            Field buttonText = InputChoice.class.getDeclaredField("text");
            buttonText.setAccessible(true);
            // Only the first choice is relabelled. If anything here throws, the error is logged
            // and any text already set stays changed.
            InputChoice inputChoice = inputRequest.getInputChoices().get(0);
            buttonText.set(inputChoice, messageUtil.getMessage("forceSignature.button.text"));

        } catch (Exception e) {
            LOG.error("Failed to override force signature texts", e);
        }

        // The buttons are built whether or not the override succeeded.
        return super.provideContent();
    }

}
