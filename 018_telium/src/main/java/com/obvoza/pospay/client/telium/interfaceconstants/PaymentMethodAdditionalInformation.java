/*
 * Converts between the integer codes 1 and 2, for debit or credit card, and enum constants;
 * getByValue decodes through a static map that it fills when the map is empty.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum PaymentMethodAdditionalInformation {
    DEBIT_CARD(1),
    CREDIT_CARD(2);

    private final int value;

    /**
     * Empty until the first lookup, then holds two entries keyed by getValue.
     */
    private static final Map<Integer, PaymentMethodAdditionalInformation> PAYMENT_METHOD_ADDITIONAL_INFORMATIONS = new HashMap<>(values().length);

    PaymentMethodAdditionalInformation(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PaymentMethodAdditionalInformation getByValue(final int value) {
        if (PAYMENT_METHOD_ADDITIONAL_INFORMATIONS.isEmpty()) {
            initializeMap();
        }

        // Codes start at 1, so 0 has no constant and throws InterfaceException, as does 3.
        if (!PAYMENT_METHOD_ADDITIONAL_INFORMATIONS.containsKey(value)) {
            throw new InterfaceException("PaymentMethodAdditionalInformation do not contain the value '" + value + "'");
        }

        return PAYMENT_METHOD_ADDITIONAL_INFORMATIONS.get(value);
    }

    private static void initializeMap() {
        for (final PaymentMethodAdditionalInformation type : PaymentMethodAdditionalInformation.values()) {
            PAYMENT_METHOD_ADDITIONAL_INFORMATIONS.put(type.getValue(), type);
        }
    }
}
