/*
 * Converts between single-letter card-reading codes and enum constants; getValue encodes, and
 * getByValue decodes through a static map built on its first call.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum CardReadingMethod {

    CHIP('C'),
    SWIPE('D'),
    MANUAL('T');

    private final char value;

    private static final Map<Character, CardReadingMethod> CARD_READING_METHODS = new HashMap<>(values().length);

    CardReadingMethod(final char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    public static CardReadingMethod getByValue(final char value) {
        if (CARD_READING_METHODS.isEmpty()) {
            initializeMap();
        }

        // Case matters: 'C' yields CHIP, but 'c' has no entry and throws InterfaceException; the
        // map is filled only while it is empty.
        if (!CARD_READING_METHODS.containsKey(value)) {
            throw new InterfaceException("CardReadingMethod do not contain the value '" + value + "'");
        }

        return CARD_READING_METHODS.get(value);
    }

    private static void initializeMap() {
        for (final CardReadingMethod type : CardReadingMethod.values()) {
            CARD_READING_METHODS.put(type.getValue(), type);
        }
    }
}
