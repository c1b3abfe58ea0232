/*
 * Converts between the integer bonus-option codes 0 and 1 and enum constants, using a static map
 * that the first getByValue call fills.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum BonusOption {

    NO_RESTRICTIONS(0),
    BONUS_ONLY(1);

    private final int value;

    private static final Map<Integer, BonusOption> BONUS_OPTIONS = new HashMap<>(values().length);

    BonusOption(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Package-private, so only code in this package can decode; any value other than 0 or 1, such
     * as 2, throws InterfaceException.
     */
    static BonusOption getByValue(final int value) {
        if (BONUS_OPTIONS.isEmpty()) {
            initializeMap();
        }

        if (!BONUS_OPTIONS.containsKey(value)) {
            throw new InterfaceException("BonusOption do not contain the value '" + value + "'");
        }

        return BONUS_OPTIONS.get(value);
    }

    private static void initializeMap() {
        for (final BonusOption type : BonusOption.values()) {
            BONUS_OPTIONS.put(type.getValue(), type);
        }
    }
}
