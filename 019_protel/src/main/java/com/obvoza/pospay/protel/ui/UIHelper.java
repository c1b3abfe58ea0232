package com.obvoza.pospay.protel.ui;

import java.awt.Component;
import java.awt.FontMetrics;

/**
 * The Class UIHelper.
 */
public class UIHelper {

    /**
     * Calculate string length.
     * 
     * @param text
     *            the text
     * @param component
     *            the component
     * @return the int
     * @throws NullPointerException
     *             the null pointer exception
     */
    public static int calculateStringLength(final String text, final Component component) throws NullPointerException {

        // Measures with the component's current font, so a font change alters the result; text
        // must not be null.
        final FontMetrics fm = component.getFontMetrics(component.getFont());
        return fm.stringWidth(text);

    }

}
