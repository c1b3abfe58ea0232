/*
 * Converts between the integer codes 0 and 1, for whether a customer identity check is requested,
 * and the two enum constants; getByValue decodes through a static map filled on first use.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum CustomerIdentityCheckRequestedOption {

    NOT_REQUIRED(0),
    REQUIRED(1);

    private final int value;

    /**
     * Keyed by getValue; it stays empty until the first getByValue call, then holds two entries.
     */
    private static final Map<Integer, CustomerIdentityCheckRequestedOption> CUSTOMER_IDENTITY_CHECK_REQUESTED_OPTIONS = new HashMap<>(values().length);

    CustomerIdentityCheckRequestedOption(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CustomerIdentityCheckRequestedOption getByValue(final int value) {
        if (CUSTOMER_IDENTITY_CHECK_REQUESTED_OPTIONS.isEmpty()) {
            initializeMap();
        }

        // Values outside 0 and 1, for example -1, throw InterfaceException.
        if (!CUSTOMER_IDENTITY_CHECK_REQUESTED_OPTIONS.containsKey(value)) {
            throw new InterfaceException("CustomerIdentityCheckRequestedOption do not contain the value '" + value + "'");
        }

        return CUSTOMER_IDENTITY_CHECK_REQUESTED_OPTIONS.get(value);
    }

    private static void initializeMap() {
        for (final CustomerIdentityCheckRequestedOption type : CustomerIdentityCheckRequestedOption.values()) {
            CUSTOMER_IDENTITY_CHECK_REQUESTED_OPTIONS.put(type.getValue(), type);
        }
    }
}
