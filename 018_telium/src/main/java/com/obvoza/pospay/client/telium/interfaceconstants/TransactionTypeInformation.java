/*
 * Maps the kind of transaction content (financial, loyalty or both) to the integer codes 1 to 3
 * and back. getByValue builds its lookup table on its first call and rejects unknown codes with
 * InterfaceException.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum TransactionTypeInformation {
    FINANCIAL_TRANSACTION(1),
    LOYALTY_TRANSACTION(2),
    FINANCIAL_AND_LOYALTY_TRANSACTION(3);

    private final int value;

    TransactionTypeInformation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Lookup table
    private final static Map<Integer, TransactionTypeInformation> TRANSACTION_TYPE_INFORMATIONS = new HashMap<>(TransactionTypeInformation.values().length);

    // Find an enum from value using lookup table
    public static TransactionTypeInformation getByValue(int value) {
        if (TRANSACTION_TYPE_INFORMATIONS.isEmpty()) {
            initializeMap();
        }
        // Any code outside 1 to 3, such as 0, throws here rather than returning a default.
        if (!TRANSACTION_TYPE_INFORMATIONS.containsKey(value)) {
            throw new InterfaceException("TransactionTypeInformation do not contain the value '" + value + "'");
        }
        return TRANSACTION_TYPE_INFORMATIONS.get(value);
    }

    private static void initializeMap() {
        // Each constant has a distinct code, so no entry overwrites another.
        for (TransactionTypeInformation type : values()) {
            TRANSACTION_TYPE_INFORMATIONS.put(type.getValue(), type);
        }
    }
}
