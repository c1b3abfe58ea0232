/*
 * Returns whatever panel was last given to setContent. It returns null until setContent is called.
 */
package com.obvoza.pospay.protel.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DefaultContentProvider implements ContentProvider {

    private JPanel content;

    public void setContent(final JPanel content) {
        this.content = content;
    }

    @Override
    public JComponent provideContent() {
        return content;
    }

}
