/*
 * Maps transaction kinds to fixed integer codes and back. getValue gives a constant's code.
 * getByValue fills a code-to-constant table on its first call, then looks codes up in it and
 * throws InterfaceException for any code that is not declared.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum TransactionType {
    PURCHASE(0),
    CASH_WITHDRAWAL(1),
    REVERSAL(2),
    PURCHASE_WITH_CASHBACK(3),
    REFUND(4),
    PREAUTH(5),
    END_OF_SHIFT(6),
    DOWNLOAD_DUKPT(7),
    DOWNLOAD_TERMINAL_PARAMETERS(8),
    SEND_OFFLINE_TRANSACTIONS(9),
    CARD_INFO(10),
    PING_SERVER(11),
    BALANCE(12),

    /**
     * Code 13 is not declared, so getByValue(13) throws instead of returning a constant.
     */
    ADJUST_PREAUTH(14),
    DELETE_PREAUTH(15),
    CLOSE_PREAUTH(16),
    LATE_DEBIT(17),
    LATE_CREDIT(18);

    private final int value;

    TransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Lookup table
    private final static Map<Integer, TransactionType> TRANSACTION_TYPES = new HashMap<>(TransactionType.values().length);

    // Find an enum from value using lookup table
    static TransactionType getByValue(int value) {
        // An empty table means this is the first lookup, so the table is filled once here and
        // reused afterwards.
        if (TRANSACTION_TYPES.isEmpty()) {
            initializeMap();
        }
        if (!TRANSACTION_TYPES.containsKey(value)) {
            throw new InterfaceException("TransactionType do not contain the value '" + value + "'");
        }
        return TRANSACTION_TYPES.get(value);
    }

    private static void initializeMap() {
        for (TransactionType type : values()) {
            TRANSACTION_TYPES.put(type.getValue(), type);
        }
    }
}
