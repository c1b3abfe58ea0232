/*
 * Maps its one constant to the string "BonusPaymentCombo" and back. The static block fills a
 * lookup map from each constant's string, fromValue reads that map, and value and toString both
 * return the string.
 */
package com.obvoza.pospay.client.cardextensions.domain.types;

import java.util.HashMap;
import java.util.Map;

public enum CardComboEnum {

    BONUSPAYMENTCOMBO("BonusPaymentCombo");
    private final String value;
    private final static Map<String, CardComboEnum> enumConstants = new HashMap<String, CardComboEnum>();

    static {
        for (CardComboEnum c: values()) {
            enumConstants.put(c.value, c);
        }
    }

    private CardComboEnum(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Matching is exact and case-sensitive, so "bonusPaymentCombo" or null finds no entry and
     * throws IllegalArgumentException carrying the given value.
     */
    public static CardComboEnum fromValue(String value) {
        CardComboEnum c = enumConstants.get(value);
        if (c == null) {
            throw new IllegalArgumentException(value);
        }
        return c;
    }

    @Override
    public String toString() {
        return value;
    }

    public void setValue(String value) {
        // Do nothing
    }

}
