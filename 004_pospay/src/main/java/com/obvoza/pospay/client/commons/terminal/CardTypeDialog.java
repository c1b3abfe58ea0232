/*
 * Lists the card prompt kinds, each carrying a fixed integer code from 0 to 4, which getValue
 * returns.
 */
package com.obvoza.pospay.client.commons.terminal;

public enum CardTypeDialog {
    INSERT_CARD(0),
    INSERT_VEHICLE_CARD(1),
    INSERT_DRIVER_CARD(2),
    INSERT_LOYALTY_CARD(3),
    INVALID_CARD_COMBO(4);

    private final int value;

    CardTypeDialog(final int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }
}
