/*
 * Converts between the integer codes 0 and 1, for whether the terminal prints a receipt, and enum
 * constants, decoding through a static map that getByValue fills once.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum ReceiptPrintingOption {

    NO_RECEIPT(0),
    TERMINAL_PRINTS_RECEIPT(1);

    private final int value;

    private static final Map<Integer, ReceiptPrintingOption> RECEIPT_PRINTING_OPTIONS = new HashMap<>(values().length);

    ReceiptPrintingOption(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Package-private; 1 yields TERMINAL_PRINTS_RECEIPT, and a value such as 2 throws
     * InterfaceException.
     */
    static ReceiptPrintingOption getByValue(final int value) {
        if (RECEIPT_PRINTING_OPTIONS.isEmpty()) {
            initializeMap();
        }

        if (!RECEIPT_PRINTING_OPTIONS.containsKey(value)) {
            throw new InterfaceException("ReceiptPrintingOption do not contain the value '" + value + "'");
        }

        return RECEIPT_PRINTING_OPTIONS.get(value);
    }

    private static void initializeMap() {
        for (final ReceiptPrintingOption type : ReceiptPrintingOption.values()) {
            RECEIPT_PRINTING_OPTIONS.put(type.getValue(), type);
        }
    }
}
