/*
 * Supplies a banner showing the autoReversal message: centred, white, 24-point sans-serif text on
 * a red, non-editable pane at the top of a panel. The panel is built on the first call, and the
 * same instance is returned afterwards to every caller of this Spring component.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.util.MessageUtil;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HeadingContentProvider implements ContentProvider {
    @Autowired
    private MessageUtil messageUtil;
    private JPanel content;

    @Override
    public JComponent provideContent() {
        // Built only once, so the message text is read on the first call only.
        if (content == null) {
            createContent();
        }
        return content;
    }

    private void createContent() {
        content = new JPanel(new BorderLayout());
        JTextPane textPane = new JTextPane();
        textPane.setText(messageUtil.getMessage("autoReversal"));

        SimpleAttributeSet bSet = new SimpleAttributeSet();
        StyleConstants.setAlignment(bSet, StyleConstants.ALIGN_CENTER);
        StyleConstants.setFontFamily(bSet, "SansSerif");
        StyleConstants.setFontSize(bSet, 24);
        StyleConstants.setForeground(bSet, Color.WHITE);

        textPane.setEditable(false);
        textPane.setBackground(new Color(209, 25, 71));
        textPane.getStyledDocument().setParagraphAttributes(0, 104, bSet, false);

        // PAGE_START pins the banner to the top of the panel.
        content.add(textPane, BorderLayout.PAGE_START);
    }

}
