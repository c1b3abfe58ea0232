package com.obvoza.pospay.client.productrestrictions.domain.types;

import java.util.HashMap;
import java.util.Map;

/**
 * When communication with the TMS server is needed for a product group amount. Each constant
 * carries the string used in XML; toString returns it and fromValue maps it back.
 */
public enum CommunicationStateEnum {

    BOTH_ONLINE_AND_OFFLINE("Both online and offline"),
    ONLY_ONLINE("Only online"),
    ONLY_OFFLINE("Only offline");
    private final String value;
    /**
     * The static block below runs after all enum constants exist, so values() already holds every
     * constant when the lookup map is filled.
     */
    private final static Map<String, CommunicationStateEnum> enumConstants = new HashMap<String, CommunicationStateEnum>();

    static {
        for (CommunicationStateEnum c: values()) {
            enumConstants.put(c.value, c);
        }
    }

    private CommunicationStateEnum(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Exact, case-sensitive match. An unknown or null value throws IllegalArgumentException.
     */
    public static CommunicationStateEnum fromValue(String value) {
        // HashMap accepts a null key, so a null value finds nothing and reaches the exception
        // below instead of failing inside get.
        CommunicationStateEnum c = enumConstants.get(value);
        if (c == null) {
            throw new IllegalArgumentException(value);
        }
        return c;
    }

    @Override
    public String toString() {
        return value;
    }

}
