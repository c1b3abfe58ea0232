/*
 * Swing panel for one input request. At construction it asks ContentProviderFactory for the
 * provider matching the request and puts that content in the centre. It puts a heading with the
 * request's text at the top. An UnsupportedOperationException from the factory propagates out of
 * the constructor.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.util.dependencies.InputRequest;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class InputPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final OperatorInputListener listener;

    private final InputRequest inputRequest;

    private final ContentProviderFactory contentProviderFactory;

    public InputPanel(final OperatorInputListener listener, final InputRequest inputRequest,
            final ContentProviderFactory contentProviderFactory) {
        super(new BorderLayout());
        this.listener = listener;
        this.inputRequest = inputRequest;
        this.contentProviderFactory = contentProviderFactory;
        // Called from the constructor, so the three fields must be assigned before it.
        populateDialog();
    }

    private void populateDialog() {
        ContentProvider contentProvider = contentProviderFactory.getContentProviderFor(inputRequest, listener);

        // The content is built before the heading. Text that a provider rewrites on the request,
        // as ForceSignatureContentProvider does, therefore already appears in the heading.
        add(contentProvider.provideContent(), BorderLayout.CENTER);
        add(createHeadingPanel(), BorderLayout.PAGE_START);
    }

    private JPanel createHeadingPanel() {
        JPanel headingPanel = new JPanel();
        // This is the same colour as the button panel's background, so heading and buttons blend.
        headingPanel.setBackground(new Color(101, 142, 150));

        JTextPane textPane = new JTextPane();
        textPane.setText(inputRequest.getText());

        SimpleAttributeSet bSet = new SimpleAttributeSet();
        StyleConstants.setAlignment(bSet, StyleConstants.ALIGN_CENTER);
        StyleConstants.setFontFamily(bSet, "SansSerif");
        StyleConstants.setFontSize(bSet, 24);
        StyleConstants.setForeground(bSet, Color.WHITE);

        textPane.setEditable(false);
        textPane.setBackground(new Color(101, 142, 150));
        textPane.getStyledDocument().setParagraphAttributes(0, 104, bSet, false);
        headingPanel.add(textPane);

        return headingPanel;
    }
}
