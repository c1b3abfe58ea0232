package com.obvoza.pospay.protel.ui;

import javax.swing.JComponent;

public interface ContentProvider {

    /**
     * Returns the content to be displayed to the operator in the Swing container. It can contain
     * a question to which the operator can answer, as well as any input controls (buttons, text
     * fields, radio buttons...etc).
     * 
     * @return the content.
     */
    JComponent provideContent();

}
