/*
 * Builds the operator prompt for an input request as a Swing panel: one text field and an OK
 * button below it, both driven only by the request's first input. Pressing OK checks the text
 * against a length-and-charset pattern (types "N" and "AN" only), notifies the listener, and sends
 * the raw text back through the request handler. The inner verifier turns the input's type and
 * min/max lengths into a regex and shows a red border while the text does not match.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.communication.client.InputRequestHandler;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;
import com.obvoza.pospay.protel.util.dependencies.InputResponse;
import com.obvoza.pospay.client.dialog.InputValue;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleTextFieldContentProvider implements ContentProvider {

    private static final Logger LOG = LoggerFactory.getLogger(SingleTextFieldContentProvider.class);

    private final InputRequest inputRequest;

    private final InputRequestHandler inputResponseHandler;

    private final OperatorInputListener listener;

    public SingleTextFieldContentProvider(final InputRequest inputRequest, final InputRequestHandler inputResponseHandler, final OperatorInputListener listener) {
        this.inputRequest = inputRequest;

        this.inputResponseHandler = inputResponseHandler;

        this.listener = listener;
    }

    @Override
    public JComponent provideContent() {

        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(15, 15, 5, 15);
        panel.setBackground(new Color(101, 142, 150));

        // The field is sized to the first input's max length in columns, so max 8 leaves room for
        // about eight characters; typing is not limited here, and only the verifier's pattern
        // enforces length. An empty input list makes get(0) throw.
        final JTextField textField = new JTextField(inputRequest.getInputs().get(0).getMaxLength());
        textField.setColumns(inputRequest.getInputs().get(0).getMaxLength());
        textField.setFont(new Font("SansSerif", Font.PLAIN, 20));
        textField.setBorder(null);
        // Swing also calls an installed verifier when the field is about to lose focus, so invalid
        // text keeps focus in the field for every type.
        textField.setInputVerifier(new FormatInputVerifier(inputRequest.getInputs().get(0)));
        textField.setToolTipText(createToolTipText(inputRequest.getInputs().get(0)));
        panel.add(textField, constraints);

        final JShapedButton button = new JShapedButton("OK", new RoundRectangleDescriptor());
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Only the types whose format the verifier knows ("N", "AN") hold back the answer;
                // the verifier takes any other type, such as "A", as digits only.
                final String type = inputRequest.getInputs().get(0).getType();
                if (("N".equals(type) || "AN".equals(type)) && !textField.getInputVerifier().verify(textField)) {
                    return;
                }
                // The listener is told before the answer is sent, so it runs even when sending
                // then fails.
                listener.notifyListener();
                try {
                    // The answer is a single InputValue holding the first input's id and the raw
                    // text; for types "N" and "AN" it is sent only once the verifier has accepted it.
                    inputResponseHandler.handleResponse(new InputResponse(inputRequest.getId(), Arrays.asList(new InputValue(inputRequest.getInputs().get(0).getId(), textField.getText()))));

                } catch (final PosPayException e1) {
                    // The failure is only logged; the panel stays as it is and the operator gets
                    // no sign of it.
                    LOG.error("Failed to handle input response, transaction will fail", e1);
                }
            }

        });
        // The same constraints object is reused, so the button keeps column 0 and the same insets,
        // one row below the field.
        constraints.gridy = 1;
        panel.add(button, constraints);

        return panel;

    }

    /**
     * Builds an HTML tooltip of three lines; an input of type N with max 4 and min 4 shows "Type:
     * N", "Max: 4" and "Min: 4".
     */
    private String createToolTipText(final Input input) {
        final StringBuffer buf = new StringBuffer();
        buf.append("<html><b>Type:</b> ");
        buf.append(input.getType());
        buf.append("<br />");
        buf.append("<b>Max:</b> ");
        buf.append(input.getMaxLength());
        buf.append("<br />");
        buf.append("<b>Min:</b> ");
        buf.append(input.getMinLength());
        return buf.toString();
    }

    private class FormatInputVerifier extends InputVerifier {

        private final Input input;

        public FormatInputVerifier(final Input input) {
            this.input = input;
        }

        @Override
        public boolean verify(final JComponent component) {
            // The cast requires the verifier to be installed on a JTextField; any other component
            // throws ClassCastException.
            final JTextField textField = (JTextField) component;
            if (!isValid(buildRegEx(), textField.getText())) {
                component.setBorder(new LineBorder(Color.RED, 1, true));
                return false;
            } else {
                textField.setBorder(null);
                return true;
            }
        }

        /**
         * matches() needs the whole text to fit the pattern, not just a part of it; the pattern is
         * compiled again on every check.
         */
        private boolean isValid(final String regex, final String textToValidate) {
            final Pattern p = Pattern.compile(regex);
            final Matcher m = p.matcher(textToValidate);
            return m.matches();
        }

        /**
         * For type "AN" with min 2 and max 10 this gives "[a-zA-Z0-9]{2,10}". Any other type uses
         * digits, so N with min 4 and max 4 gives "\d{4,4}": "1234" passes and "123" fails. Empty
         * text passes only when min is 0.
         */
        private String buildRegEx() {
            final StringBuffer buf = new StringBuffer();
            if ("AN".equals(input.getType())) {
                buf.append("[a-zA-Z0-9]");
            } else {
                buf.append("\\d");
            }
            buf.append("{");
            buf.append(input.getMinLength());
            buf.append(",");
            buf.append(input.getMaxLength());
            buf.append("}");
            return buf.toString();
        }

    }

}
