/*
 * Turns a receipt's card issuer number string into a long. If the string is blank, is "0" or
 * cannot be parsed, it uses the fixed DUMMY_CARD_ISSUER value instead.
 */
package com.obvoza.pospay.protel.util;

import com.obvoza.pospay.client.commons.util.ReceiptVo;

import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;

public class ReceiptUtil {

    private static final String CARD_ISSUER_TO_REPLACE = "0";
    public static final long DUMMY_CARD_ISSUER = 314159;
    
    
    public static long validateCardIssuerNumber(final ReceiptVo receiptVo) {
        
        long cardIssuerNumber;
        
        try {
            
            // Blank covers null, empty and whitespace-only values, and the check runs first so
            // equals is never called on null.
            if (StringUtils.isBlank(receiptVo.getCardIssNumber()) || receiptVo.getCardIssNumber().equals(CARD_ISSUER_TO_REPLACE)) {
                
                cardIssuerNumber = DUMMY_CARD_ISSUER;
                
            } else {
             
                cardIssuerNumber = Long.parseLong(receiptVo.getCardIssNumber());
                
            }
        
        } catch (NumberFormatException e) {
            
            // Non-numeric or out-of-range text such as "12A" is logged as a warning and replaced
            // by the placeholder instead of propagating.
            LoggerFactory.getLogger(ReceiptUtil.class.getName()).warn("Failed to parse card issuer number", e);
                        
            cardIssuerNumber = DUMMY_CARD_ISSUER;
        }
        
        return cardIssuerNumber;
    }
}
