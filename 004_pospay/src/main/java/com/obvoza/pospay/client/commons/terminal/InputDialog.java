/*
 * Lists the input prompts and their error variants, each carrying a fixed integer code from 1 to
 * 6, which getValue returns.
 */
package com.obvoza.pospay.client.commons.terminal;

public enum InputDialog {
	MILEAGE(1),
    MILAGE_ERROR(2),
    REGISTRATION_NO(3),
    REGISTRATION_NO_ERROR(4),
    DRIVER_NUMBER(5),
    DRIVER_NUMBER_ERROR(6);

    private final int value;

    InputDialog(final int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }
}
