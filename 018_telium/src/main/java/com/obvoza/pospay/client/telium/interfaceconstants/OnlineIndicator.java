/*
 * Converts between the characters 'D' and 'T' and the online or offline indicator constants,
 * decoding through a static map built on the first getByValue call.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum OnlineIndicator {

    ONLINE('D'),
    OFFLINE('T');

    private final char value;

    /**
     * Holds two entries once filled.
     */
    private static final Map<Character, OnlineIndicator> ONLINE_INDICATOR = new HashMap<>(values().length);

    OnlineIndicator(final char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    public static OnlineIndicator getByValue(final char value) {
        if (ONLINE_INDICATOR.isEmpty()) {
            initializeMap();
        }

        // Only 'D' and 'T' decode; any other character, including lowercase 'd', throws
        // InterfaceException.
        if (!ONLINE_INDICATOR.containsKey(value)) {
            throw new InterfaceException("OnlineIndicator do not contain the value '" + value + "'");
        }

        return ONLINE_INDICATOR.get(value);
    }

    private static void initializeMap() {
        for (final OnlineIndicator type : OnlineIndicator.values()) {
            ONLINE_INDICATOR.put(type.getValue(), type);
        }
    }
}
