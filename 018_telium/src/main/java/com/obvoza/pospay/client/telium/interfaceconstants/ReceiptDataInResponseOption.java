/*
 * Converts between the integer codes 0 and 1, for whether receipt data comes in the response, and
 * enum constants, using a static map filled by the first getByValue call.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum ReceiptDataInResponseOption {

    NO_DATA(0),
    DATA_IN_RESPONSE(1);

    private final int value;

    private static final Map<Integer, ReceiptDataInResponseOption> RECEIPT_DATA_IN_RESPONSE_OPTIONS = new HashMap<>(values().length);

    ReceiptDataInResponseOption(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Package-private decoder; 1 maps to DATA_IN_RESPONSE, 0 maps to NO_DATA, and other values
     * throw InterfaceException.
     */
    static ReceiptDataInResponseOption getByValue(final int value) {
        if (RECEIPT_DATA_IN_RESPONSE_OPTIONS.isEmpty()) {
            initializeMap();
        }

        if (!RECEIPT_DATA_IN_RESPONSE_OPTIONS.containsKey(value)) {
            throw new InterfaceException("ReceiptDataInResponseOption do not contain the value '" + value + "'");
        }

        return RECEIPT_DATA_IN_RESPONSE_OPTIONS.get(value);
    }

    private static void initializeMap() {
        for (final ReceiptDataInResponseOption type : ReceiptDataInResponseOption.values()) {
            RECEIPT_DATA_IN_RESPONSE_OPTIONS.put(type.getValue(), type);
        }
    }
}
