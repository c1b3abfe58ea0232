package com.obvoza.pospay.protel.util;

import org.apache.commons.lang.StringUtils;

public class AmountUtils {

    
    /**
     * Convert string to an amount
     * @param amountStr Amount string
     * @return Amount from string
     * @throws NumberFormatException if failed to parse the amount
     */
    public static int convertFromString(final String amountStr) throws NumberFormatException {
        
        // Both '.' and ',' are stripped, so "12.50" and "1,250" both give 1250; the result is the
        // digits as one integer, in minor units when the input has two decimals.
        final String removedDecimalSeparator = StringUtils.remove(amountStr, '.');
        final String removedThousandSeparator = StringUtils.remove(removedDecimalSeparator, ',');
        
        // Throws NumberFormatException on null, empty or non-digit input, or when the digits
        // exceed int range.
        return Integer.parseInt(removedThousandSeparator);
    
    }
}
