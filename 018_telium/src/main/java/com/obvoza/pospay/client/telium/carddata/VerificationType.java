/*
 * Verification methods with their int codes; getValue gives the code that card issuers store as
 * their verify type.
 */
package com.obvoza.pospay.client.telium.carddata;

public enum VerificationType {

    NONE(0),
    PIN(1),
    SIGNATURE(2),
    CONFIRM(3),
    PIN_WITH_SIGNATURE_FALLBACK(4);

    private final int value;

    private VerificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
