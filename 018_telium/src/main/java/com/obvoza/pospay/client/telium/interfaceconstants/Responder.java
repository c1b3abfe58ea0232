/*
 * Converts between single-character responder codes and enum constants; the codes are the odd
 * digits '1' to '9' plus 'M'. getByValue decodes through a static map filled on its first call.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum Responder {

    TERMINAL('1'),
    BASE24('3'),
    ISSUER('5'),
    MASTERCARD_OR_VISA('7'),
    MERCHANT_HOST('9'),
    MANUAL('M');

    private final char value;

    private static final Map<Character, Responder> RESPONDERS = new HashMap<>(values().length);

    Responder(final char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    public static Responder getByValue(final char value) {
        if (RESPONDERS.isEmpty()) {
            initializeMap();
        }

        // Even digits such as '2' and lowercase 'm' have no constant, so they throw
        // InterfaceException.
        if (!RESPONDERS.containsKey(value)) {
            throw new InterfaceException("Responder do not contain the value '" + value + "'");
        }

        return RESPONDERS.get(value);
    }

    private static void initializeMap() {
        for (final Responder type : Responder.values()) {
            RESPONDERS.put(type.getValue(), type);
        }
    }
}
