/*
 * Gives three data dump kinds the integer codes 0 to 2, with no reverse lookup.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

public enum DataDumpType {

    LOG(0),
    CONFIG(1),
    BIN(2);

    private final int value;

    DataDumpType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
