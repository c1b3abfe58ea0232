/*
 * Masks a card number for display, keeping its length and replacing the middle characters with
 * '*'.
 */
package com.obvoza.pospay.client.util;

import org.apache.commons.lang.StringUtils;

public abstract class PanUtils
{
    public static String maskPan(String pan)
    {
        if (pan == null)
        {
            return null;
        }

        String viewablePan = "";

        // For a 16-digit number, the first 6 are kept, stars pad it to 12 characters and the last
        // 4 are appended, giving 6 digits, 6 stars and 4 digits.
        if (pan.length() > 12)
        {
            viewablePan = pan.substring(0, 6);
            viewablePan = StringUtils.rightPad(viewablePan, pan.length() - 4, '*');
            viewablePan += pan.substring(pan.length() - 4);
        }
        else if (pan.length() > 7)
        {
            viewablePan = pan.substring(0, 4);
            viewablePan = StringUtils.rightPad(viewablePan, pan.length() - 3, '*');
            viewablePan += pan.substring(pan.length() - 3);
        }
        else
        {
            // Seven characters or fewer are returned unmasked.
            viewablePan = pan;
        }

        return viewablePan;
    }
}
