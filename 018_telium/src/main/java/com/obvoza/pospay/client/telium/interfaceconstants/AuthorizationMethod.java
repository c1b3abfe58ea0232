/*
 * Converts between single-character authorization codes and enum constants; getByValue fills a
 * static map on its first call, then looks codes up in it.
 */
package com.obvoza.pospay.client.telium.interfaceconstants;

import java.util.HashMap;
import java.util.Map;

public enum AuthorizationMethod {

    ONLINE('1'),
    OFFLINE('2'),
    PHONE('4'),
    NONE('5'),
    REJECTED_BEFORE_AUTH('-');

    private final char value;

    /**
     * Stays empty until the first getByValue call; all five codes differ, so it then holds five
     * entries.
     */
    private static final Map<Character, AuthorizationMethod> AUTHORIZATION_METHODS = new HashMap<>(values().length);

    AuthorizationMethod(final char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    public static AuthorizationMethod getByValue(final char value) {
        if (AUTHORIZATION_METHODS.isEmpty()) {
            initializeMap();
        }

        // A code with no constant, such as '3', throws InterfaceException rather than returning
        // null.
        if (!AUTHORIZATION_METHODS.containsKey(value)) {
            throw new InterfaceException("AuthorizationMethod does not contain the value '" + value + "'");
        }

        return AUTHORIZATION_METHODS.get(value);
    }

    private static void initializeMap() {
        for (final AuthorizationMethod type : AuthorizationMethod.values()) {
            AUTHORIZATION_METHODS.put(type.getValue(), type);
        }
    }
}
