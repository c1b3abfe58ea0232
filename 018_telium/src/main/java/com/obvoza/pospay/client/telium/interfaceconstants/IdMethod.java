/*
 * Maps single-character ID method codes to enum constants and gives each constant two integer
 * results, one for online approval and one for offline approval. Each constant overrides both
 * methods with its own body, and PIN_OFFLINE and CVM_FAILED take their online result from DEFAULT.
 * The static char overloads decode a code through getByValue, whose map is filled on first use.
 * For any code that fails to decode, they fall back to DEFAULT.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum IdMethod {

    SIGNATURE('@') {
        @Override
        public int parseOnlineApprovedEvent() {
            return 1701;
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1702;
        }
    },
    PIN_ONLINE('A') {
        @Override
        public int parseOnlineApprovedEvent() {
            return 1700;
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1702;
        }
    },
    /**
     * The online result is whatever DEFAULT returns, 1700; the offline result is its own 1711.
     */
    PIN_OFFLINE('a') {
        @Override
        public int parseOnlineApprovedEvent() {
            return DEFAULT.parseOnlineApprovedEvent();
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1711;
        }
    },
    NO_CVM_REQUIRED('/') {
        @Override
        public int parseOnlineApprovedEvent() {
            return 1712;
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1712;
        }
    },
    NO_CVM_PERFORMED('-') {
        @Override
        public int parseOnlineApprovedEvent() {
            return 1712;
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1712;
        }
    },
    /**
     * Keyed by a space character; its online result follows DEFAULT.
     */
    CVM_FAILED(' ') {
        @Override
        public int parseOnlineApprovedEvent() {
            return DEFAULT.parseOnlineApprovedEvent();
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1702;
        }
    },
    COMBINED('b') {
        @Override
        public int parseOnlineApprovedEvent() {
            return 1701;
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1702;
        }
    },
    CONTACTLESS('F') {
        @Override
        public int parseOnlineApprovedEvent() {
            return 1700;
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1702;
        }
    },
    DEFAULT('?') {
        @Override
        public int parseOnlineApprovedEvent() {
            return 1700;
        }

        @Override
        public int parseOfflineApprovedEvent() {
            return 1702;
        }
    };

    private final char value;

    /**
     * getByValue fills this map on first use; the nine codes are all distinct, so it ends with
     * nine entries.
     */
    private static final Map<Character, IdMethod> ID_METHODS = new HashMap<>(values().length);

    IdMethod(final char value) {
        this.value = value;
    }

    /**
     * Base results, 1700 online and 1702 offline, which equal DEFAULT's.
     */
    public int parseOnlineApprovedEvent() {
        return 1700;
    }

    public int parseOfflineApprovedEvent() {
        return 1702;
    }

    public char getValue() {
        return value;
    }

    /**
     * Throws InterfaceException for a character without a constant; the static overloads below
     * rely on that to choose DEFAULT.
     */
    public static IdMethod getByValue(final char value) {
        if (ID_METHODS.isEmpty()) {
            initializeMap();
        }

        if (!ID_METHODS.containsKey(value)) {
            throw new InterfaceException("IdMethod does not contain the value '" + value + "'");
        }

        return ID_METHODS.get(value);
    }

    /**
     * Never throws for an unknown code: 'Z' makes getByValue throw and the catch returns DEFAULT's
     * 1700, while 'A' returns PIN_ONLINE's 1700 and '@' returns 1701.
     */
    public static int parseOnlineApprovedEvent(final char value) {
        try {
            return getByValue(value).parseOnlineApprovedEvent();
        } catch (Exception e) {
            return DEFAULT.parseOnlineApprovedEvent();
        }
    }

    /**
     * The same fallback applies to offline approval: 'a' gives 1711, '/' gives 1712, and an
     * unknown code gives DEFAULT's 1702.
     */
    public static int parseOfflineApprovedEvent(final char value) {
        try {
            return getByValue(value).parseOfflineApprovedEvent();
        } catch (Exception e) {
            return DEFAULT.parseOfflineApprovedEvent();
        }
    }

    private static void initializeMap() {
        for (final IdMethod type : IdMethod.values()) {
            ID_METHODS.put(type.getValue(), type);
        }
    }
}
