/*
 * Converts between the integer codes 0 and 1 for forcing online processing and enum constants,
 * decoding through a static map that getByValue fills on its first call.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum ForcedOnlineOption {

    NO_RESTRICTIONS(0),
    FORCE_ONLINE(1);

    private final int value;

    private static final Map<Integer, ForcedOnlineOption> FORCED_ONLINE_OPTIONS = new HashMap<>(values().length);

    ForcedOnlineOption(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Package-private decoder; 1 gives FORCE_ONLINE, 0 gives NO_RESTRICTIONS, and anything else
     * throws InterfaceException.
     */
    static ForcedOnlineOption getByValue(final int value) {
        if (FORCED_ONLINE_OPTIONS.isEmpty()) {
            initializeMap();
        }

        if (!FORCED_ONLINE_OPTIONS.containsKey(value)) {
            throw new InterfaceException("ForcedOnlineOption do not contain the value '" + value + "'");
        }

        return FORCED_ONLINE_OPTIONS.get(value);
    }

    private static void initializeMap() {
        for (final ForcedOnlineOption type : ForcedOnlineOption.values()) {
            FORCED_ONLINE_OPTIONS.put(type.getValue(), type);
        }
    }
}
