/*
 * Builds a Swing panel with one rounded button per input choice of an input request, all in a
 * single row. Clicking a button first notifies the operator input listener. It then sends an
 * InputResponse to the InputRequestHandler, carrying the request id and that choice's id and
 * value. A PosPayException from the handler is only logged. ForceSignatureContentProvider extends
 * this class and works on the package-visible inputRequest.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.communication.client.InputRequestHandler;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;
import com.obvoza.pospay.protel.util.dependencies.InputResponse;
import com.obvoza.pospay.client.dialog.InputValue;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ButtonContentProvider implements ContentProvider {

    private static final Logger LOG = LoggerFactory.getLogger(ButtonContentProvider.class);

    /**
     * Package-visible so ForceSignatureContentProvider can rewrite its texts before the buttons
     * are built.
     */
    InputRequest inputRequest;

    private final InputRequestHandler inputRequestHandler;

    private final OperatorInputListener listener;

    public ButtonContentProvider(final InputRequest inputRequest, final InputRequestHandler inputRequestHandler,
            final OperatorInputListener listener) {
        this.inputRequest = inputRequest;
        this.inputRequestHandler = inputRequestHandler;
        this.listener = listener;
    }

    @Override
    public JComponent provideContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // All buttons share row 0, and gridx grows by one per choice, so three choices land in
        // columns 0, 1 and 2, each with 15-pixel insets.
        constraints.gridy = 0;
        constraints.insets = new Insets(15, 15, 15, 15);
        panel.setBackground(new Color(101, 142, 150));

        int column = 0;
        // An empty choice list yields an empty panel. The factory only picks this provider when
        // the list is non-empty.
        for (final InputChoice inputChoice : inputRequest.getInputChoices()) {
            JShapedButton button = new JShapedButton(inputChoice.getText(), new RoundRectangleDescriptor());

            constraints.gridx = column++;

            // Each listener captures its own final inputChoice. The operator listener is notified
            // before the handler runs, so it fires even when the handler then fails.
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    listener.notifyListener();
                    try {
                        // The response carries a one-element list holding just the clicked choice.
                        inputRequestHandler.handleResponse(new InputResponse(inputRequest.getId(), Arrays.asList(new InputValue(inputChoice
                                .getId(), inputChoice.getValue()))));
                    } catch (PosPayException e1) {
                        LOG.error("Failed to handle input response, transaction will fail", e1);
                    }
                }
            });

            panel.add(button, constraints);
        }

        return panel;
    }

}
