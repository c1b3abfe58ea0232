/*
 * Converts between the loyalty-card information codes 0, 1 and 2 and enum constants; getByValue
 * decodes through a static map that it fills on its first call.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum LoyaltyCardInformation {

    NOT_DEFINED(0),
    INFORMATION_NOT_PRESENT(1),
    INFORMATION_PRESENT(2);

    private final int value;

    private static final Map<Integer, LoyaltyCardInformation> LOYALTY_CARD_INFORMATIONS = new HashMap<>(values().length);

    LoyaltyCardInformation(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Package-private; 2 gives INFORMATION_PRESENT, while 3 or any other unlisted value throws
     * InterfaceException with the value in its message.
     */
    static LoyaltyCardInformation getByValue(final int value) {
        if (LOYALTY_CARD_INFORMATIONS.isEmpty()) {
            initializeMap();
        }

        if (!LOYALTY_CARD_INFORMATIONS.containsKey(value)) {
            throw new InterfaceException("LoyaltyCardInformation do not contain the value '" + value + "'");
        }

        return LOYALTY_CARD_INFORMATIONS.get(value);
    }

    private static void initializeMap() {
        for (final LoyaltyCardInformation type : LoyaltyCardInformation.values()) {
            LOYALTY_CARD_INFORMATIONS.put(type.getValue(), type);
        }
    }
}
